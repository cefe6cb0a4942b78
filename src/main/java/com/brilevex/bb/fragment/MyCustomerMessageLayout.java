/*
 * Shows the IM conversations from RongIM and fetches profile info for each conversation's peer. On
 * creation, getUIIMNutData replaces App.getInstance().conversationList with RongIM's list, or with
 * an empty list when no user is signed in, and starts one request per conversation. initView then
 * hands that same list to CListAdapter. Replies with status "200" reach the adapter and
 * cloudGetInfos, where a tap finds the peer's username before a private chat opens.
 */
package com.brilevex.bb.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.adapter.CListAdapter;
import com.brilevex.bb.rongim.RongCloudGetInfo;
import com.brilevex.bb.utils.Net;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyCustomerMessageLayout extends RelativeLayout {
	private View			view;
	private Context			context;
	private MainActivity	activity;

	private Handler		mHandler;
	public ListView		listView;
	/**
	 * Collects every profile reply with status "200"; it is never cleared in this class, so the
	 * tap handler sees replies from all loads.
	 */
	ArrayList<RongCloudGetInfo>	cloudGetInfos	= new ArrayList<RongCloudGetInfo>();
	public CListAdapter		clistA;

	private TextView		xListView_empty_textview_4;

	public MyCustomerMessageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	public MyCustomerMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public MyCustomerMessageLayout(Context context) {
		super(context);
		initAct(context);
	}

	/**
	 * The context is cast to MainActivity; the layout is added before initView, which also starts
	 * the per-conversation requests.
	 */
	private void initAct(Context context) {
		mHandler = new Handler();
		activity = (MainActivity) context;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_customer_message_view, null);
		addView(view);
		initView(view);
	}

	/**
	 * Each call makes its own two-thread pool, shut down once its one request ends. Only a "200"
	 * result is kept in cloudGetInfos and handed to the adapter, and then the empty text follows the
	 * adapter's data size.
	 */
	private void executeAsyncTaskRongCloudGetInfo(final String requestParam) {
		ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(2);
		newFixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final RongCloudGetInfo getInfo = Net.sendGetRequestRongCloudGetInfo(requestParam);
				System.out.println("----------Runnable-----------------------" + getInfo);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getInfo == null)
							App.getInstance().showToast("获取数据失败");
						else {
							if ("200".equals(getInfo.status)) {
								cloudGetInfos.add(getInfo);
								clistA.setImgList(getInfo);
								clistA.notifyDataSetChanged();
								if(clistA.datas.size() > 0){
									xListView_empty_textview_4.setVisibility(View.GONE);
								}else{
									xListView_empty_textview_4.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				});
			}
		});
		newFixedThreadPool.shutdown();
	}

	/**
	 * With no signed-in user, the shared list is replaced by an empty one, so no requests start;
	 * otherwise one request per conversation asks for the peer's profile with user_type 0.
	 */
	private void getUIIMNutData() {

		try {
			if (App.user == null) {
				App.getInstance().conversationList = new ArrayList<RongIMClient.Conversation>();
			} else {
				App.getInstance().conversationList = (ArrayList<RongIMClient.Conversation>) RongIM.getInstance()
						.getConversationList();
			}
			for (int i = 0; i < App.getInstance().conversationList.size(); i++) {
				RongIMClient.Conversation conversation = App.getInstance().conversationList.get(i);
				String uid = conversation.getTargetId();
				String user_type = "0";
				final String requestParam = "?uid=" + uid + "&user_type=" + user_type;
				executeAsyncTaskRongCloudGetInfo(requestParam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same fetch as on creation, then points the adapter at the new shared list even if
	 * the fetch threw; the exception is only printed.
	 */
	public void refreshUIIMNutData() {
		try {
			if (App.user == null) {
				App.getInstance().conversationList = new ArrayList<RongIMClient.Conversation>();
			} else {
				App.getInstance().conversationList = (ArrayList<RongIMClient.Conversation>) RongIM.getInstance()
						.getConversationList();
			}
			for (int i = 0; i < App.getInstance().conversationList.size(); i++) {
				RongIMClient.Conversation conversation = App.getInstance().conversationList.get(i);
				String uid = conversation.getTargetId();
				String user_type = "0";
				final String requestParam = "?uid=" + uid + "&user_type=" + user_type;
				executeAsyncTaskRongCloudGetInfo(requestParam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clistA.setDatas(App.getInstance().conversationList);
		clistA.notifyDataSetChanged();
	}

	private void initView(View view) {
		// Runs before clistA exists. The replies are posted to mHandler, which was created on this
		// same thread, so they run only after initView returns.
		getUIIMNutData();

		xListView_empty_textview_4 = (TextView) findViewById(R.id.xListView_empty_textview_4);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter wraps the list object stored in App, and the empty text is set from its size
		// at this point.
		clistA = new CListAdapter(activity, App.getInstance().conversationList);
		listView.setAdapter(clistA);
		if(clistA.datas.size() > 0){
			xListView_empty_textview_4.setVisibility(View.GONE);
		}else{
			xListView_empty_textview_4.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the peer's username among the profile replies by target id; if several
				// match, the last one sets App.userName before the private chat opens.
				RongIMClient.Conversation conversation = (RongIMClient.Conversation) clistA.getItem(position);
				App.talkuid = conversation.getTargetId();
				if (cloudGetInfos != null && cloudGetInfos.size() > 0) {
					for (int i = 0; i < cloudGetInfos.size(); i++) {
						RongCloudGetInfo rongCloudGetInfo = cloudGetInfos.get(i);

						if(conversation.getTargetId().equals(rongCloudGetInfo.uid)){
							App.userName = rongCloudGetInfo.username;
						}
					}
				}
				RongIM.getInstance().startPrivateChat(activity, conversation.getTargetId(),
						conversation.getConversationTitle());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				RongIMClient.Conversation conversation = (RongIMClient.Conversation) clistA.getItem(position);
				RongIM.getInstance().removeConversation(context, conversation.getConversationType(),
						conversation.getTargetId());
				// The conversation is removed both from RongIM and, by the same position, from the
				// list the adapter shows.
				clistA.datas.remove(position);
				clistA.notifyDataSetChanged();
				return true;
			}
		});
	}

	public void onClick(View v) {
		v.getId();
	}
}
