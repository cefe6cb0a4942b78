/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers loading
 * more, both driven from onTouchEvent. Dragging at the top makes the header taller. On release, a
 * header taller than its natural height starts a refresh and rests at that height; otherwise it
 * collapses. Dragging at the bottom builds up mPullUp, and a release past PULL_LOAD_MORE_DELTA or
 * a footer tap starts loading when enabled. The owner must call stopRefresh or stopLoadMore
 * afterwards, because the busy flags block repeats until then.
 */
package com.brilevex.bb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.bb.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this, so a 90-pixel drag moves the header or the pull distance
	 * by 50 pixels.
	 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no position is being tracked. The first event of a gesture that arrives without
	 * ACTION_DOWN sets it instead.
	 */
	private float mLastY = -1;
	private float mPullUp = 0;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	public View mFooterView;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		mHeaderContent.measure(0, 0);
		// This natural height, measured with no constraints, is the refresh threshold and the
		// height the header rests at while refreshing. If measurement gives nothing, 60dp is used.
		mHeaderViewHeight = mHeaderContent.getMeasuredHeight();
		if (mHeaderViewHeight <= 0) {
			mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		}
		// 外层LinearLayout让高度为0的头部不被撑开
		LinearLayout headerView = new LinearLayout(context);
		// The header's height is changed later through these LinearLayout.LayoutParams, which is
		// why setHeaderHeight casts to that type.
		headerView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView);
		setHeaderState(STATE_NORMAL);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the adapter is attached, so repeated setAdapter
		// calls do not stack footers.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Collapses the header to 0 only while a refresh is running. The flag is cleared first so
		// that setHeaderHeight puts the header state back to normal.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0. When no refresh is running, the hint switches to
		// ready as soon as the height passes the natural height, the same threshold used on
		// release.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		if (!mPullRefreshing) {
			setHeaderState(lp.height > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Does nothing unless pull loading is enabled and no load is running, so a footer tap
		// during a load is ignored.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward drag or an already open header resizes the header, and
			// setSelection(0) keeps the list pinned at its first row while the height changes.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
				// Upward movement adds to mPullUp and downward movement subtracts from it, with a
				// floor of 0. Dragging up 100 pixels gives 100 / 1.8 ≈ 55.6, above the threshold
				// of 50, so the footer shows ready.
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
				if (mEnablePullLoad && !mPullLoading) {
					setFooterState(mPullUp > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			mLastY = -1;
			// Release, cancel or any other action ends the drag. A header taller than its natural
			// height starts a refresh once; the header then rests at its natural height while
			// refreshing, or collapses otherwise.
			if (getHeaderHeight() > mHeaderViewHeight && !mPullRefreshing) {
				mPullRefreshing = true;
				setHeaderState(STATE_LOADING);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event always reaches the ListView as well, so normal scrolling carries on alongside
		// the header and footer tracking.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
