/*
 * A RelativeLayout that shows a list of nutritionist entries under a row of six category tabs,
 * with a pull-to-refresh and load-more XListView and a search icon. Construction registers the
 * view for network-change callbacks, builds the tabs, wires the list and starts loading page 1 of
 * the first tab. Tab loads, refresh and load-more each fetch on a new cached thread pool, then
 * post the result through mHandler back to the constructing thread, which updates the adapter,
 * footer and empty-text view. These paths share indexId, tableNameStr, pageIndex and requestParam,
 * and the isNoOnRefresh and isNoOnLoadMore flags gate overlapping work. Tab loads fall back to a
 * per-tab cached table when offline and write non-empty results into that table.
 */
package com.brilevex.bb.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brilevex.bb.App;
import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.activity.BangBangDetailNutritioner;
import com.brilevex.bb.activity.BangBangSearch;
import com.brilevex.bb.adapter.XListAdapter;
import com.brilevex.bb.broadcast.NetWorkChangeBroadcastReceiver;
import com.brilevex.bb.db.BBDao;
import com.brilevex.bb.model.BangBangDetailNut;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.NetStateUtil;
import com.brilevex.bb.view.XListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BangBangLayout extends RelativeLayout implements View.OnClickListener,
		XListView.IXListViewListener, NetWorkChangeBroadcastReceiver.NetEventHandler {
	/**
	 * Set by casting the constructor's Context, so this view can only be built with a MainActivity
	 * context; any other context throws ClassCastException.
	 */
	private MainActivity activity;
	private ImageView iv_bangbang_search;

	private LinearLayout ll_firstContent;

	private Handler mHandler;
	private ArrayList<String> items = new ArrayList<String>();
	private int start = 0;
	private XListView xListView;
	private XListAdapter xAdapter;

	private static int refreshCnt = 0;

	private TextView xListView_empty_textview;

	private View bangbang_view;
	private int screenWidth;
	private int screenHeight;

	private RadioGroup radioGroup;

	private Context context;
	/**
	 * Tag of the last clicked tab, 0 to 5, used to index name and as the type value in requests;
	 * it starts at 0, the "全部" tab.
	 */
	private int indexId;

	private BBDao bbDao;

	public ArrayList<BangBangNutritioner> bangBangNuts = new ArrayList<BangBangNutritioner>();

	/**
	 * Cache table for the current tab, which the offline branch of onRefresh reads.
	 */
	private String tableNameStr = "allbblist";

	/**
	 * Tab labels; a tab's index is also its tag and the type it sends to the server.
	 */
	private String[] name = { "全部", "0~6岁", "6岁以上", "老人", "孕妇", "白领" };

	/**
	 * 1-based page of the current tab: tab switches and refresh set it to 1, load-more raises it
	 * and lowers it again when the page comes back null or empty.
	 */
	public int pageIndex = 1;

	/**
	 * Query string last built, e.g. tab 3, page 2 gives "?type=3&page=2".
	 */
	public String requestParam = "?page=1";

	/**
	 * True means idle. Refresh and load-more both clear isNoOnRefresh, and onStopLoad sets both
	 * flags back to true after the UI update.
	 */
	public boolean isNoOnRefresh = true;
	public boolean isNoOnLoadMore = true;

	

	public BangBangLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);

	}

	public BangBangLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);

	}

	public BangBangLayout(Context context) {
		super(context);
		initAct(context);

	}

	/**
	 * Order matters: the layout must be inflated and added before the findViewById calls, screen
	 * width must be known before the tabs are sized, and mHandler, bbDao and the list must exist
	 * before the first load posts its result.
	 */
	private void initAct(Context context) {
		// 接受广播
		NetWorkChangeBroadcastReceiver.mListeners.add(this);

		this.activity = (MainActivity) context;
		this.context = context;

		bangbang_view = LayoutInflater.from(context).inflate(
				R.layout.bangbang_view, null);
		addView(bangbang_view);
		getScreenWH();
		// 添加水平滚动
		initHorizontalScrollView();

		xListView_empty_textview = (TextView) findViewById(R.id.xListView_empty_textview);
		geneItems();

		mHandler = new Handler();
		bbDao = new BBDao(context);

		// 初始化
		initView();

		// 添加请求
		executeAsyncTask("?page=1", "allbblist");
		// Hidden once the first load has started; that load's callback shows it again when the
		// result is null or empty.
		xListView_empty_textview.setVisibility(View.GONE);

	}

	/**
	 * Shows a modal dialog that only the posted callback dismisses, then picks the data source by
	 * network state on a worker thread.
	 */
	private void executeAsyncTask(final String requestParam,
			final String tableName) {
		final Dialog dialog = CustomDialog.createDialog(context, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// When offline (state 0) this reads the cached table for the tab. Wifi and mobile
				// fetch from the server. Any other state gives no list. Each load keeps its own
				// result, so a tab load and a refresh running at once never read each other's rows.
				final ArrayList<BangBangNutritioner> bangBangNuts;
				switch (NetStateUtil.getNetworkState(context)) {
				case NetStateUtil.NETWORN_NONE:
					// 网络连接已经断开
					System.out.println("------------> NETWORN_NONE");
					bangBangNuts = bbDao.getAllBBList(tableName);
					break;
				case NetStateUtil.NETWORN_WIFI:
					// 无线在线
					System.out.println("------------> NETWORN_WIFI");
					bangBangNuts = Net.sendGetRequest(requestParam);
					break;
				case NetStateUtil.NETWORN_MOBILE:
					// 移动网络在线
					System.out.println("------------> NETWORN_MOBILE");
					bangBangNuts = Net.sendGetRequest(requestParam);
					break;

				default:
					bangBangNuts = null;
					break;
				}
				// Views and the adapter are touched only inside this posted block, which runs on
				// the thread that created mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null result, such as from an unrecognized network state, clears the
						// list and shows the empty text.
						if (bangBangNuts == null) {
							xListView_empty_textview.setVisibility(View.VISIBLE);
							xAdapter.setDatas(null);
							xAdapter.notifyDataSetChanged();
						} else if (bangBangNuts.size() == 0) {
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							xListView_empty_textview.setVisibility(View.VISIBLE);
							xAdapter.setDatas(null);
							xAdapter.notifyDataSetChanged();

						} else {
							// The footer is shown only for 7 or more rows, e.g. 5 rows leave it
							// hidden, so load-more is reachable only after a fuller page.
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							// Stores the rows under this tab's table so a later offline load of
							// the same tab can show them.
							bbDao.add(tableName, bangBangNuts);
							xAdapter.setDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();
						}
						// Reached in every branch, so the dialog always closes once the result is
						// handled.
						dialog.dismiss();
					}
				});
			}
		});

	}

	private void initView() {
		xListView = (XListView) bangbang_view.findViewById(R.id.xListView);
		// 将默认的底部隐藏
		xListView.mFooterView.setVisibility(View.INVISIBLE);
		xListView.setPullLoadEnable(true);
		xAdapter = new XListAdapter(context, null, xListView);
		xListView.setAdapter(xAdapter);

		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is treated as the list header, so position 1 maps to adapter item 0.
				BangBangNutritioner item = (BangBangNutritioner) xAdapter.getItem(position - 1);
				executeAsyncTaskDetailNut("/?nId=" + item.nId, item);
				System.out.println("-----------item.nId---------------" + item.nId
						+ "  position: " + position);
			}
		});

		// Last refresh label from App's stored values, defaulting to "很久之前" when none is stored.
		String labeloldTime = App.getInstance().getValue("oldTimeLabel","很久之前");
		xListView.setRefreshTime(labeloldTime);

		iv_bangbang_search = (ImageView) bangbang_view
				.findViewById(R.id.iv_bangbang_search);
		iv_bangbang_search.setOnClickListener(this);

	}

	/**
	 * Fetches one entry's detail. It opens the detail screen only when the status is "200"; a null
	 * result shows a toast, and any other status just closes the dialog.
	 */
	private void executeAsyncTaskDetailNut(final String requestParam,
			final BangBangNutritioner item) {
		final Dialog dialog = CustomDialog.createDialog(context, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final BangBangDetailNut detailNut = Net
						.sendGetRequestDetailNut(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (detailNut == null) {
							App.getInstance().showToast("没数据");
						} else if ("200".equals(detailNut.status)) {

							Intent intent = new Intent(activity,
									BangBangDetailNutritioner.class);
							intent.putExtra("requestParam", requestParam);
							intent.putExtra("item", item);
							intent.putExtra("detailNut", detailNut);
							activity.startActivity(intent);
						}
						dialog.dismiss();
					}
				});
			}
		});

	}

	/**
	 * screenWidth is used to size the tabs.
	 */
	private void getScreenWH() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Six tabs each one fifth of the screen wide, e.g. 1080 px gives 216 px each and 1296 px in
	 * all, so the last tab extends past the edge and the row must scroll horizontally.
	 */
	private void initHorizontalScrollView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		for (int i = 0; i < 6; i++) {

			RadioGroup.LayoutParams textViewLp = new RadioGroup.LayoutParams(screenWidth / 5,
					RadioGroup.LayoutParams.MATCH_PARENT);

			final RadioButton radioButton = new RadioButton(activity);// 每次循环new一个RadioButton
			radioButton.setText(name[i]);
			// Parsed back into indexId on click and sent as the request's type.
			radioButton.setTag(i);
			radioButton.setTextColor(Color.parseColor("#c1c1c1"));
			radioButton.setTextSize(14);

			// Tab 0 starts selected, black at 16sp, while the others are grey at 14sp.
			if (i == 0) {
				radioButton.setTextColor(Color.parseColor("#000000"));
				radioButton.setTextSize(16);
			}

			radioButton.setGravity(Gravity.CENTER);// 参数要求是int，但是可以用Gravity封装好的。
			// 取消原有RadioButton外观
			radioButton
					.setButtonDrawable(getResources().getDrawable(
							android.R.color.transparent));
			radioGroup.addView(radioButton, textViewLp);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					System.out.println("--------ison---------" + isNoOnLoadMore + ":" + isNoOnRefresh);
					// Ignores tab clicks while a refresh or load-more is pending, so pageIndex and
					// requestParam are not rebuilt under a running page load.
					if (!isNoOnLoadMore || !isNoOnRefresh) {
						return;
					}
					// Resets every tab to the unselected style, then highlights the clicked one
					// only if it is the group's checked button.
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						RadioButton rButton = (RadioButton) radioGroup
								.getChildAt(i);
						rButton.setTextColor(Color.parseColor("#c1c1c1"));
						rButton.setTextSize(14);
					}

					if (v.getId() == radioGroup.getCheckedRadioButtonId()) {

						radioButton.setTextColor(Color.parseColor("#000000"));
						radioButton.setTextSize(16);
					}

					indexId = Integer.parseInt(v.getTag().toString());

					// Tab 0 keeps the default table; tabs 1 to 5 pick their own table and log an
					// analytics event.
					tableNameStr = "allbblist";
					switch (indexId) {
								case 1:
									tableNameStr = "lingbblist";
									MobclickAgent.onEvent(context, "Event_SiftBelowSix");
									break;
								case 2:
									tableNameStr = "liubblist";
									MobclickAgent.onEvent(context, "Event_SiftAboveSix");
									break;
								case 3:
									tableNameStr = "laobblist";
									MobclickAgent.onEvent(context, "Event_SiftOlder");
									break;
								case 4:
									tableNameStr = "yubblist";
									MobclickAgent.onEvent(context, "Event_SiftPregnant");
									break;
								case 5:
									tableNameStr = "baibblist";
									MobclickAgent.onEvent(context, "Event_SiftwhiteCollar ");
									break;
							}

					pageIndex = 1;
					// "全部" sends no type, e.g. tab 0 gives "?page=1" and tab 2 gives
					// "?type=2&page=1".
					if ("全部".equals(name[indexId])) {
						requestParam = "?page=" + pageIndex;
					} else {
						requestParam = "?type=" + v.getTag().toString() + "&page=" + pageIndex;
					}

					// The footer and empty text are hidden before the load, and the callback
					// decides whether to show them again.
					xListView.mFooterView.setVisibility(View.INVISIBLE);
					xListView_empty_textview.setVisibility(View.GONE);
					executeAsyncTask(requestParam, tableNameStr);

				}
			});
		}

	}

	/**
	 * Takes a listener but neither keeps nor registers it; the search icon goes through this
	 * view's own onClick.
	 */
	public void setOnClick(View.OnClickListener onClick) {

	}

	/**
	 * Appends five labels numbered from start + 1 and advances start by 5, e.g. the first call
	 * adds "refresh cnt 1" to "refresh cnt 5" and leaves start at 5.
	 */
	private void geneItems() {
		for (int i = 0; i != 5; ++i) {
			items.add("refresh cnt " + (++start));
		}
	}

	/**
	 * Ends both the header and footer animations and marks the view idle. It runs at the end of
	 * every refresh and load-more callback, so the flags reset only after the list is updated.
	 */
	private void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();

		System.out.println("----pageIndex-----------" + pageIndex);
		System.out.println("----pageIndex--requestParam--------" + requestParam);

		isNoOnRefresh = true;
		isNoOnLoadMore = true;
	}

	/**
	 * Same source choice as a tab load, but it shows no dialog, does not write the cache, and ends
	 * through onStopLoad.
	 */
	@Override
	public void onRefresh() {
		if (!isNoOnRefresh) {
			return;
		}
		isNoOnRefresh = false;
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				// Going back to page 1 means the next load-more asks for page 2.
				pageIndex = 1;
				if ("全部".equals(name[indexId])) {
					requestParam = "?page=" + pageIndex;
				} else {
					requestParam = "?type=" + indexId + "&page=" + pageIndex;
				}

				final ArrayList<BangBangNutritioner> bangBangNuts;
				switch (NetStateUtil.getNetworkState(context)) {
				case NetStateUtil.NETWORN_NONE:
					// 网络连接已经断开
					System.out.println("------------> NETWORN_NONE");
					bangBangNuts = bbDao.getAllBBList(tableNameStr);
					break;
				case NetStateUtil.NETWORN_WIFI:
					// 无线在线
					System.out.println("------------> NETWORN_WIFI");
					bangBangNuts = Net.sendGetRequest(requestParam);
					break;
				case NetStateUtil.NETWORN_MOBILE:
					// 移动网络在线
					System.out.println("------------> NETWORN_MOBILE");
					bangBangNuts = Net.sendGetRequest(requestParam);
					break;

				default:
					bangBangNuts = null;
					break;
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bangBangNuts == null) {
							xListView_empty_textview.setVisibility(View.VISIBLE);
							xAdapter.setDatas(null);
							xAdapter.notifyDataSetChanged();
						} else if (bangBangNuts.size() == 0) {
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							xListView_empty_textview.setVisibility(View.VISIBLE);
							xAdapter.setDatas(null);
							xAdapter.notifyDataSetChanged();

						} else {
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							xAdapter.setDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();
						}
						// Runs in every branch, so the refresh gate always reopens.
						onStopLoad();
					}
				});
			}
		});
	}

	/**
	 * Checks and clears the same isNoOnRefresh flag as onRefresh, so a refresh and a load-more
	 * never run together and tab clicks wait for either. It always queries the server, whatever
	 * the network state.
	 */
	@Override
	public void onLoadMore() {
		if (!isNoOnRefresh) {
			return;
		}
		isNoOnRefresh = false;
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				// 设置当前页数
				pageIndex++;
				if ("全部".equals(name[indexId])) {
					requestParam = "?page=" + pageIndex;
				} else {
					requestParam = "?type=" + indexId + "&page=" + pageIndex;
				}

				final ArrayList<BangBangNutritioner> bangBangNuts = Net.sendGetRequest(requestParam);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bangBangNuts == null) {
							// Rolls back the increment, e.g. a failed request for page 2 returns
							// pageIndex to 1, so the next attempt asks for page 2 again.
							pageIndex--;
							App.getInstance().showToast("没有更多数据");
						} else if (bangBangNuts.size() == 0) {
							pageIndex--;
							App.getInstance().showToast("没有更多数据");
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							xAdapter.addDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();

						} else {
							if (bangBangNuts.size() >= 7) {
								xListView.mFooterView.setVisibility(View.VISIBLE);
							}
							// Appends the new page below the existing rows instead of replacing
							// them.
							xAdapter.addDatas(bangBangNuts);
							xAdapter.notifyDataSetChanged();
						}
						onStopLoad();
					}
				});
			}
		});
	}

	/**
	 * Only the search icon is handled; it opens the search screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bangbang_search:
			Intent intent = new Intent(activity, BangBangSearch.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The returned state is not stored, and each load checks the network state again when it runs.
	 */
	@Override
	public void onNetChange() {
		NetStateUtil.getNetworkState(activity);
	}

	

	
}
