/*
 * Lists the nutritionists tied to the logged-in user and opens a detail screen for a tapped entry.
 * executeAsyncTaskWoNut fetches the list in onCreate and again in onRestart, so the list refreshes
 * when the user comes back from another screen. A tap runs executeAsyncTaskDetailNut, which
 * fetches that nutritionist's detail first and starts BangBangDetailNutritioner only if the fetch
 * returns something. Both requests show a progress dialog, run on a worker thread and return to
 * the UI thread through mHandler before touching views.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.activity.BangBangDetailNutritioner;
import com.brilevex.bb.adapter.XListAdapter;
import com.brilevex.bb.model.BangBangDetailNut;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我的营养师
 * 
 */
public class AccountWoNut extends Activity implements OnClickListener {

	private ListView lv_account_wo_nut;
	private TextView xListView_empty_textview;
	private XListAdapter xAdapter;
	private ImageView iv_wo_nut_back;
	/**
	 * Assigned on the worker thread in executeAsyncTaskWoNut and read in the Runnable that method
	 * posts; each refresh replaces it.
	 */
	public ArrayList<BangBangNutritioner> bangBangNuts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_wo_nut);
		initView();

		// 请求网络
		String uid = App.getInstance().user.uid;
		String user_token = App.getInstance().user.user_token;
		// Builds a query from App's current user, so uid 12 with token abc gives
		// ?uid=12&user_token=abc.
		final String requestParam = "?uid=" + uid + "&user_token=" + user_token;
		executeAsyncTaskWoNut(requestParam);
	}

	private void initView() {
		lv_account_wo_nut = (ListView) findViewById(R.id.lv_account_wo_nut);// 我的营养师
		xListView_empty_textview = (TextView) findViewById(R.id.xListView_empty_textview);// 没有数据显示

		// Kept hidden until the first list response decides whether it should appear.
		xListView_empty_textview.setVisibility(View.GONE);// 不让显示
		// The adapter starts with no data and is filled by setDatas when the list request returns.
		xAdapter = new XListAdapter(this, null, lv_account_wo_nut);
		lv_account_wo_nut.setAdapter(xAdapter);
		lv_account_wo_nut.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes the adapter holds BangBangNutritioner items, which is what
				// executeAsyncTaskWoNut gives it.
				BangBangNutritioner item = (BangBangNutritioner) xAdapter.getItem(position);// 取到当前的item
				// 请求网络
				executeAsyncTaskDetailNut("/?nId=" + item.nId, item);

				System.out.println("-----------item.nId---------------" + item.nId + "  position: " + position);
			}
		});

		iv_wo_nut_back = (ImageView) findViewById(R.id.iv_wo_nut_back);
		iv_wo_nut_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 按钮的id
		switch (v.getId()) {

		case R.id.iv_wo_nut_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 请求我的营养师列表
	private void executeAsyncTaskWoNut(final String requestParam) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService threadPool = Executors.newCachedThreadPool();

		threadPool.execute(new Runnable() {
			@Override
			public void run() {

				bangBangNuts = Net.sendGetRequestMineNutritAction(requestParam);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null result and an empty list both show the empty view. Only the
						// empty-list branch also passes data to the adapter, so on null the
						// adapter keeps whatever rows it already had.
						if (bangBangNuts == null) {
							App.getInstance().showToast("没有数据");
							xListView_empty_textview.setVisibility(View.VISIBLE);
						} else if (bangBangNuts.size() == 0) {// 说明没有网络数据了
							App.getInstance().showToast("没有数据");
							xListView_empty_textview.setVisibility(View.VISIBLE);

							xAdapter.setDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();
						} else {
							xListView_empty_textview.setVisibility(View.GONE);
							xAdapter.setDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();
						}

						dialog.dismiss();
					}
				});
			}
		});

	}

	//请求营养师详情  /?nId=" + item.nId
	private void executeAsyncTaskDetailNut(final String requestParam,final BangBangNutritioner item) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService threadPool = Executors.newCachedThreadPool();

		threadPool.execute(new Runnable() {
			@Override
			public void run() {

				// The detail is fetched before navigating, so a failed request leaves the user on
				// this list with an error toast.
				final BangBangDetailNut detailNut = Net.sendGetRequestDetailNut(requestParam);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (detailNut == null) {
							App.getInstance().showToast("获取数据失败");
						} else {

							Intent intent = new Intent(AccountWoNut.this,
									BangBangDetailNutritioner.class);
							// The detail screen gets the query string, the tapped item and the
							// fetched detail as extras, so it does not have to request the detail
							// again.
							intent.putExtra("requestParam", requestParam);
							intent.putExtra("item", item);
							intent.putExtra("detailNut", detailNut);
							startActivity(intent);
						}

						dialog.dismiss();
					}
				});
			}
		});
	}
	
	
	/**
	 * Created with the activity on the UI thread; both request methods post their result Runnables
	 * here so they can touch the list, toast and dialog, and no messages are handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onRestart() {
		// onRestart runs when the stopped activity returns to the front, for example after the
		// detail screen closes. The list is then requested again with a new dialog.
		super.onRestart();
		System.out.println("--------------onRestart---------------------");
		// 请求网络
		String uid = App.getInstance().user.uid;
		String user_token = App.getInstance().user.user_token;
		final String requestParam = "?uid=" + uid + "&user_token=" + user_token;
		executeAsyncTaskWoNut(requestParam);
	}

}
