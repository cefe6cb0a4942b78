/*
 * Shows the current user's conversations in a ListView backed by CListAdapter, using the list
 * shared through App.conversationList. For every conversation it starts a background lookup by
 * target id. Each result is posted back through mHandler and, on status "200", is stored in
 * cloudGetInfos and handed to the adapter. A tap finds that conversation's lookup result,
 * registers it as the RongIM user-info source and opens a private chat. A long press deletes the
 * conversation. The Handler must be created on a looper thread, and initView must load the list
 * before it builds the adapter.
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

/**
 * 代表页面 主页面内容底部消息模块
 * 
 * 
 */
public class UserMessageLayout extends RelativeLayout {
	// 布局中的List视图
	public ListView listView;
	public CListAdapter clistA;
	private MainActivity activity;
	private Context context;
	private TextView xListView_empty_textview_2;
	/**
	 * Bound to the thread that constructs the view; background results are posted through it, so
	 * the adapter and the empty label are only touched on that thread.
	 */
	private Handler mHandler;

	public UserMessageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	public UserMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public UserMessageLayout(Context context) {
		super(context);
		initAct(context);
	}

	private View view;
	/**
	 * Grows with every successful lookup and is never cleared, so repeated refreshes can hold
	 * several entries for one uid.
	 */
	ArrayList<RongCloudGetInfo> cloudGetInfos = new ArrayList<RongCloudGetInfo>();

	private void initAct(Context context) {
		mHandler = new Handler();
		this.activity = (MainActivity) context;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.discover_view,
				null);
		addView(view);
		initView(view);
	}

	/**
	 * 根据用户ID搜索头像，昵称。
	 * 
	 * @param requestParam
	 */
	private void executeAsyncTaskRongCloudGetInfo(final String requestParam) {
		// Each lookup gets its own two-thread pool running one task; shutdown below lets that task
		// finish and the thread end, and it does not cancel the request.
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
		fixedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The network call runs here, off the UI thread; a null result is treated as a
				// failed request and shows a toast.
				final RongCloudGetInfo getInfo = Net
						.sendGetRequestRongCloudGetInfo(requestParam);
				System.out
						.println("----------Runnable-----------------------"
								+ getInfo);

				// 加入消息队列中，UI线程中执行
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// 处理ui，相当执行了任务结束后处理
						if (getInfo == null) {
							App.getInstance().showToast("获取数据失败");
						} else {
							// Any other status, or a null one, is dropped silently; putting the
							// literal first avoids a NullPointerException on a null status.
							if ("200".equals(getInfo.status)) {
								cloudGetInfos.add(getInfo);
								clistA.setImgList(getInfo);
								clistA.notifyDataSetChanged();
								// The empty label follows the adapter's own rows, not
								// App.conversationList, which can differ after a long-press
								// removal.
								if (clistA.datas.size() <= 0) {
									xListView_empty_textview_2
											.setVisibility(View.VISIBLE);
								} else {
									xListView_empty_textview_2
											.setVisibility(View.GONE);
								}
							}
						}
					}
				});

			}
		});
		fixedThreadPool.shutdown();

	}

	/**
	 * A signed-out user gets an empty list and no requests. This does not hand the new list to the
	 * adapter; refreshUIMessageItem does.
	 */
	public void getUIMessageItem() {
		try {
			if (App.getInstance().user == null) {
				App.getInstance().conversationList = new ArrayList<RongIMClient.Conversation>();
			} else {
				// The cast requires an ArrayList; if it or the call throws, the catch leaves
				// App.conversationList unchanged and no requests start.
				App.getInstance().conversationList = (ArrayList<RongIMClient.Conversation>) RongIM
						.getInstance().getConversationList();
			}
			for (int i = 0; i < App.getInstance().conversationList.size(); i++) {
				RongIMClient.Conversation c = App.getInstance().conversationList.get(i);
				String uid = c.getTargetId();
				String user_type = "1";
				// A target id of "42" gives "?uid=42&user_type=1"; user_type is always "1".
				String requestParam = "?uid=" + uid + "&user_type=" + user_type;
				// One request per conversation, so results can come back in any order relative to
				// the list.
				executeAsyncTaskRongCloudGetInfo(requestParam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshUIMessageItem() {
		try {
			if (App.getInstance().user == null) {
				App.getInstance().conversationList = new ArrayList<RongIMClient.Conversation>();
			} else {
				App.getInstance().conversationList = (ArrayList<RongIMClient.Conversation>) RongIM
						.getInstance().getConversationList();
			}
			for (int i = 0; i < App.getInstance().conversationList.size(); i++) {
				RongIMClient.Conversation c = App.getInstance().conversationList.get(i);
				String uid = c.getTargetId();
				String user_type = "1";
				String requestParam = "?uid=" + uid + "&user_type=" + user_type;
				executeAsyncTaskRongCloudGetInfo(requestParam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when loading threw, in which case the adapter gets the previous list again.
		clistA.setDatas(App.getInstance().conversationList);
		clistA.notifyDataSetChanged();
	}

	private void initView(View view) {
		// Loads before the adapter exists so CListAdapter starts with the fresh list. When this
		// runs on the main thread, the posted results run after initView returns, so clistA is set
		// by then.
		getUIMessageItem();
		xListView_empty_textview_2 = (TextView) findViewById(R.id.xListView_empty_textview_2);

		listView = (ListView) findViewById(R.id.listView);
		clistA = new CListAdapter(activity, App.getInstance().conversationList);
		listView.setAdapter(clistA);
		// The initial empty state comes from the loaded conversation count; later changes go
		// through the lookup callback.
		if (App.getInstance().conversationList.size() <= 0) {
			xListView_empty_textview_2.setVisibility(View.VISIBLE);
		} else {
			xListView_empty_textview_2.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				RongIMClient.Conversation c = (RongIMClient.Conversation) clistA.getItem(position);
				// Stored on App before the chat opens, whether or not a lookup result matches.
				App.talknId = c.getTargetId();
				if (cloudGetInfos != null && cloudGetInfos.size() > 0) {
					for (int j = 0; j < cloudGetInfos.size(); j++) {
						final RongCloudGetInfo rongCloudGetInfo = cloudGetInfos
								.get(j);
						// Registers a provider for each cached entry whose uid matches the tapped
						// conversation's target.
						if (c.getTargetId().equals(rongCloudGetInfo.uid)) {
							App.userName = rongCloudGetInfo.username;
							RongIM.setGetUserInfoProvider(
									new RongIM.GetUserInfoProvider() {
										@Override
										public RongIMClient.UserInfo getUserInfo(
												String userId) {
											// Only this conversation's target is known here; any
											// other id gets null.
											if (!rongCloudGetInfo.uid.equals(userId)) {
												return null;
											}
											RongIMClient.UserInfo user = new RongIMClient.UserInfo(
													rongCloudGetInfo.uid,
													rongCloudGetInfo.username,
													rongCloudGetInfo.avatar);
											System.out
													.println("---user.avatar--2----"
															+ rongCloudGetInfo.avatar);
											return user;
										}
									}, false);
						}
					}
				}
				// The chat opens even when no lookup matched, in which case this tap registers no
				// provider.
				RongIM.getInstance()
						.startPrivateChat(activity, c.getTargetId(),
								c.getConversationTitle());

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				RongIMClient.Conversation c = (RongIMClient.Conversation) clistA.getItem(position);
				// Deletes the conversation in RongIM and then from the adapter's rows; returning
				// true consumes the long press, so no item click follows.
				RongIM.getInstance().removeConversation(context,
						c.getConversationType(), c.getTargetId());
				// The position indexes the adapter's list, which App.conversationList no longer is
				// once a chat has been opened.
				clistA.datas.remove(position);
				clistA.notifyDataSetChanged();
				return true;
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
