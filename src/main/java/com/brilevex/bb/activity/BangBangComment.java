/*
 * Shows the paged comment list for the nutritionist whose id arrives as the "uid" intent extra.
 * onCreate loads the first page behind a progress dialog. Pull-to-refresh reloads page 1 and
 * replaces the rows, and load-more asks for the page after pageIndex and appends its rows. Each
 * request runs on a new thread pool, and mHandler posts its reply back to the main thread, where
 * the views and pageIndex are changed.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.R;
import com.brilevex.bb.adapter.XListAdapterComment;
import com.brilevex.bb.model.CommentList;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.view.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 帮帮的营养师的评论Activity
 */

public class BangBangComment extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView iv_comment_back;
	private TextView xListView_empty_textview;
	private XListView xListView_comment;
	private XListAdapterComment xAdapterComment;
	private String uid;
	private Handler mHandler;
	/**
	 * Highest page whose rows are shown. Load-more raises it before asking, a failed or empty page
	 * lowers it again, and a refresh with data sets it back to 1.
	 */
	public int pageIndex = 1;
	private TextView tv_comment_total;
	private CommentList commentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangbang_comment);

		// Nutritionist id used in every request; the detail screen puts item.nId under this key.
		uid = getIntent().getStringExtra("uid");
		mHandler = new Handler();
		initView();

		// The first load sends no page number, while refresh and load-more always name one.
		String requestParam = "/?nId=" + uid;
		executeAsyncTaskComment(requestParam); // 请求网络评论数据-列表
	}

	private void initView() {
		iv_comment_back = (ImageView) findViewById(R.id.iv_comment_back);
		tv_comment_total = (TextView) findViewById(R.id.tv_comment_total);
		xListView_empty_textview = (TextView) findViewById(R.id.xListView_empty_textview); // 暂无数据TextView

		xListView_empty_textview.setVisibility(View.GONE);// 暂无数据不显示
		iv_comment_back.setOnClickListener(this);
		xListView_comment = (XListView) findViewById(R.id.xListView_comment);
		// The footer stays hidden until a reply with at least 8 rows shows it.
		xListView_comment.mFooterView.setVisibility(View.INVISIBLE);// 一开始foot不显示
		xListView_comment.setPullLoadEnable(true);
		// The adapter starts with no rows; the first reply with data fills it through setDatas.
		xAdapterComment = new XListAdapterComment(this, null);
		xListView_comment.setAdapter(xAdapterComment);
		xListView_comment.setXListViewListener(this);
		xListView_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void executeAsyncTaskComment(final String requestParam) {
		// The dialog is dismissed only in the posted reply, so it stays up for the whole request,
		// a failed one included.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Each request keeps its own result, so a refresh and a load-more never read each
				// other's reply.
				final CommentList commentList = Net.sendGetRequestCommentList(requestParam);
				// mHandler was created on the main thread in onCreate, so the posted block may
				// touch views.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Status "401" and a failed request (null) are treated as having no
						// comments, so the list stays empty and the empty text shows.
						if (commentList == null || "401".equals(commentList.status)) {
							xListView_empty_textview.setVisibility(View.VISIBLE);// 显示无数据
						} else {
							if (commentList.comments.size() == 0) {
								if (commentList.comments.size() >= 8) {// 如果评论条数小于请求条数8，foot就不显示
									xListView_comment.mFooterView.setVisibility(View.VISIBLE);// foot显示
								}
								// 无数据
								xListView_empty_textview.setVisibility(View.VISIBLE);// 显示无数据
							} else {// 有数据则加载
								// Example: a first page of 8 rows shows the footer for load-more,
								// and one of 5 rows leaves it hidden.
								if (commentList.comments.size() >= 8) {// 如果评论条数小于请求条数8，foot就不显示
									xListView_comment.mFooterView.setVisibility(View.VISIBLE);// foot显示
								}

								// The header shows the server's total, not the number of rows
								// loaded.
								tv_comment_total.setText("全部评论("+commentList.total+")");
								xAdapterComment.setDatas(commentList.comments);
								xAdapterComment.notifyDataSetChanged();
							}
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Stops both the refresh header and the load-more footer, whichever of the two started; the
	 * time label is set to "just now".
	 */
	private void onStopLoad() {
		xListView_comment.stopRefresh();
		xListView_comment.stopLoadMore();
		xListView_comment.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// A refresh always asks for page 1.
				final CommentList commentList = Net.sendGetRequestCommentList("/?nId=" +uid + "&page=1");// 只需修改页号
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (commentList == null || "401".equals(commentList.status)) {
						} else {
							if (commentList.comments.size() != 0) {// 有数据则加载
								// Only a refresh that returns data replaces the list and resets
								// paging. A failed, empty or "401" reply keeps the old rows and
								// pageIndex.
								pageIndex = 1;
								xAdapterComment.setDatas(commentList.comments);
								xAdapterComment.notifyDataSetChanged();
							}
						}
						// Runs on every outcome, so the spinner stops even when the request fails.
						onStopLoad();
					}
				});
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Raised on the main thread, where the replies also lower or reset it.
		final int page = ++pageIndex;
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {// 只需修改页号
				final CommentList commentList = Net.sendGetRequestCommentList("/?nId="+ uid +"&page=" + page);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (commentList == null || "401".equals(commentList.status)) {// 最后一条数据
							// Undoes the raise so the same page is asked again next time. Example:
							// pageIndex 2 becomes 3, page 3 fails, pageIndex returns to 2, and the
							// next load-more asks for 3 again.
							--pageIndex;
						} else {
							if (commentList.comments.size() == 0) {// 最后一条数据
								--pageIndex;
							} else {// 有数据则加载
								// Appends to the rows already shown instead of replacing them.
								xAdapterComment.addDatas(commentList.comments);
								xAdapterComment.notifyDataSetChanged();
							}
						}
						onStopLoad();
					}
				});
			}
		});
	}

}
