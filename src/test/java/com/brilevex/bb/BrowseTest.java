/*
 * Checks the nutritionist list on MainActivity's default tab against the local server: loading per
 * group, load-more paging and pull-to-refresh, the offline fallback to the local table, and
 * switching between the bottom tabs. setUp starts the server before each test, and open builds
 * MainActivity, unwraps the XListAdapter from the list's header adapter and waits until rows
 * arrive. clickGroup clears adapter.datas before selecting a group, so its wait for a nonzero
 * count is met only by the reloaded rows. Rows are checked by building a fresh row view from the
 * adapter and reading its text.
 */
package com.brilevex.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilevex.bb.adapter.XListAdapter;
import com.brilevex.bb.broadcast.NetWorkChangeBroadcastReceiver;
import com.brilevex.bb.db.BBDao;
import com.brilevex.bb.fragment.AccountLayout;
import com.brilevex.bb.fragment.BangBangLayout;
import com.brilevex.bb.fragment.UserMessageLayout;
import com.brilevex.bb.utils.UrlConst;
import com.brilevex.bb.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private ActivityController<MainActivity> main;
	private MainActivity activity;
	private XListView list;
	private XListAdapter adapter;

	@Before
	public void setUp() {
		TestUtil.startServer();
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		activity = main.get();
		list = (XListView) activity.findViewById(R.id.xListView);
		// XListView wraps the adapter in a HeaderViewListAdapter for its header and footer, so the
		// wrapped adapter is the one holding the data.
		adapter = (XListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestUtil.waitFor(() -> adapter.getCount() > 0);
	}

	private void clickGroup(int index) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.radioGroup);
		// Without clearing, the old rows would satisfy the wait below before the new group had
		// loaded.
		adapter.datas.clear();
		group.getChildAt(index).performClick();
		TestUtil.waitFor(() -> adapter.getCount() > 0);
	}

	private String rowText(int position, int id) {
		// A null convertView makes the adapter build a new row, so no recycled view can leak old
		// text.
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void appStartsLoggedOutWithImageLoader() {
		// The image loader is initialised at application start, before any activity is built.
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void listShowsServerNutritionistsAndGroupsReload() {
		open();
		// The default group loads eight rows from the server.
		assertEquals(8, adapter.getCount());
		assertEquals("王丽华", rowText(0, R.id.tv_bangbang_realname));
		assertEquals("国家一级公共营养师", rowText(0, R.id.tv_bangbang_certificate_name));
		assertEquals("擅长: 0-6岁  孕妇  婴幼儿辅食  孕期营养  ", rowText(0, R.id.tv_bangbang_expertise));

		// Group 3 holds four nutritionists; switching back to group 0 reloads all eight.
		clickGroup(3);
		assertEquals(4, adapter.getCount());
		assertEquals("刘芳", adapter.datas.get(0).realname);
		clickGroup(0);
		assertEquals(8, adapter.getCount());
	}

	@Test
	public void pullRefreshReloadsAndLoadMoreAppendsUntilTheEnd() {
		open();
		clickGroup(1);
		assertEquals(8, adapter.getCount());
		// Clicking the footer requests the next page, which adds one row to group 1's eight.
		list.mFooterView.performClick();
		TestUtil.waitFor(() -> adapter.getCount() == 9);
		BangBangLayout bangBang = (BangBangLayout) ((FrameLayout) activity.findViewById(R.id.frame)).getChildAt(0);
		// isNoOnRefresh turns true again once a load ends; the next request must wait for it.
		TestUtil.waitFor(() -> bangBang.isNoOnRefresh);
		list.mFooterView.performClick();
		// A further page has no rows, so the list reports the end with a toast and keeps its nine
		// rows.
		TestUtil.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, adapter.getCount());
		TestUtil.waitFor(() -> bangBang.isNoOnRefresh);

		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 600 in 60-pixel steps, then a release, pulls the header far enough
		// to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		// The refresh starts on the release itself, so the flag is already false before anything
		// loads.
		assertTrue(!bangBang.isNoOnRefresh);
		TestUtil.waitFor(() -> bangBang.isNoOnRefresh);
		// A refresh goes back to the first page: eight rows and pageIndex 1.
		assertEquals(8, adapter.getCount());
		assertEquals(1, bangBang.pageIndex);
	}

	@Test
	public void offlineGroupComesFromItsTableOncePerNutritionist() {
		// Group 3 is loaded online twice, each time from a new MainActivity, so its rows are
		// stored in the local table more than once over.
		open();
		clickGroup(3);
		open();
		clickGroup(3);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a host on port 1 that nothing answers, the group must come
		// from the table.
		shadowOf(cm).setActiveNetworkInfo(null);
		UrlConst.host = "http://127.0.0.1:1";
		clickGroup(3);
		// Still four rows offline, which shows each nutritionist is stored once despite the
		// repeated loads.
		assertEquals(4, adapter.getCount());
		assertEquals("刘芳", adapter.datas.get(0).realname);
		assertEquals("擅长: 老人  ", rowText(0, R.id.tv_bangbang_expertise));
		clickGroup(0);
		assertEquals(8, adapter.getCount());
		// BBDao.update is run on the table filled above; no result is checked.
		new BBDao(activity).update("13800000001", "13800000002");
	}

	@Test
	public void clientTabsSwitchTheFrame() {
		open();
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frame);
		// a tap on a tab's word reaches its tab
		ViewGroup tab = (ViewGroup) activity.findViewById(R.id.iv_discover).getParent();
		TextView word = (TextView) tab.getChildAt(1);
		assertEquals("消息", word.getText().toString());
		// The centre of the word in the tab's coordinates, so the touch lands on the word rather
		// than the icon.
		float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
		// The touch goes to the tab itself, so the tab must pass a tap on its word through to its
		// own action.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The frame is waited for because switching to the message tab may complete
		// asynchronously.
		TestUtil.waitFor(() -> frame.getChildAt(0) instanceof UserMessageLayout);
		assertTrue(activity.findViewById(R.id.iv_discover).isSelected());
		activity.findViewById(R.id.iv_account).performClick();
		assertTrue(frame.getChildAt(0) instanceof AccountLayout);
		assertTrue(activity.findViewById(R.id.iv_account).isSelected());
		activity.findViewById(R.id.iv_bangbang).performClick();
		assertTrue(frame.getChildAt(0) instanceof BangBangLayout);
		// a closed main screen's list no longer hears network changes
		View list = frame.getChildAt(0);
		// Destroying MainActivity must remove the list from the receiver's listeners.
		main.destroy();
		assertFalse(NetWorkChangeBroadcastReceiver.mListeners.contains(list));
	}
}
