/*
 * Robolectric tests for the nutritionist side of the app. Before each test, setUp starts the
 * backend, logs in as nutritionist n1 with App.user_type "1", connects the IM kit with n1's token
 * and opens MainActivity. It then waits until the customer list holds four rows. Tests read list
 * rows, drive the letter index bar, open customer records, search, chat and log out, following
 * each started intent through next(). Some tests add followers through Net calls on the test
 * thread, so later reloads of the list show more rows.
 */
package com.brilevex.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.bb.activity.AccountSetting;
import com.brilevex.bb.activity.MyCustomerSearch;
import com.brilevex.bb.activity.MyCustomerUserDetailActivity;
import com.brilevex.bb.actwo.AccountInfoBloodLipidCustomer;
import com.brilevex.bb.fragment.MyCustomerLayout;
import com.brilevex.bb.fragment.MyCustomerMessageLayout;
import com.brilevex.bb.model.MyCustomer;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.rongim.ConversationActivity;
import com.brilevex.bb.ui.FindTeacherAct;
import com.brilevex.bb.utils.Net;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NutritionistSideTest {
	/**
	 * main, activity and list are set up once in setUp and shared by every test, including
	 * restarts through main.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestUtil.startServer();
		Regist n1 = new Regist();
		n1.uid = "u101";
		n1.nId = "n1";
		n1.user_token = "toku101";
		n1.username = n1.realname = "王丽华";
		App.user = n1;
		App.user_type = "1";
		RongIM.connect(BackendServer.imToken("n1"), new RongIMClient.ConnectCallback() {
			public void onSuccess(String userId) {
			}

			public void onError(ErrorCode errorCode) {
			}
		});
		main = Robolectric.buildActivity(MainActivity.class).setup();
		activity = main.get();
		list = (ListView) activity.findViewById(R.id.listview_quick);
		// The wait needs both an adapter and four rows, because the customer list is filled after
		// a server reply.
		TestUtil.waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Row i is rendered fresh, without a convertView. When the row's letter header is visible, its
	 * letter and a colon are prefixed, giving "A:" plus the name for the first row under A and the
	 * bare name otherwise.
	 */
	private String row(int i) {
		View v = list.getAdapter().getView(i, null, list);
		String hint = v.findViewById(R.id.text_first_char_hint).getVisibility() == View.VISIBLE ? text(v, R.id.text_first_char_hint) + ":" : "";
		return hint + text(v, R.id.text_website_name);
	}

	/**
	 * Unlike the client test's helper, this does not wait for a started intent. Call it only after
	 * a synchronous start or after an explicit wait.
	 */
	private <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), from.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void customersSortedWithLetterIndexAndReloadOnReturn() throws Exception {
		// The four customers, with Latin and Chinese names, are sorted into one alphabetical
		// sequence by initial letter.
		assertEquals("A:Alice L:李小明 T:Tom Z:张伟", row(0) + " " + row(1) + " " + row(2) + " " + row(3));
		View bar = activity.findViewById(R.id.rightCharacterListView);
		// The bar draws # first and * last around the letters that have customers.
		assertEquals("#ALTZ*", letters());

		// touch "T" (4th of 6) on the bar: Tom's row goes to the top of a short list
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 6, 0));
		// The list is laid out 60 pixels tall so the jump has rows below it to scroll past.
		// getFirstVisiblePosition then reports the T row, index 2.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 60);
		assertEquals(2, list.getFirstVisiblePosition());

		list.performItemClick(null, 1, 1);
		MyCustomerUserDetailActivity d = next(activity, MyCustomerUserDetailActivity.class);
		TestUtil.waitFor(() -> "李明".equals(text(d, R.id.tv_info_username_my_customer)));

		// u6 follows n1 directly through the backend, so the next reload of the list has five
		// customers.
		assertEquals("200", Net.sendPostRequestAttention("n1", "u6", "toku6"));
		MyCustomerLayout layout = (MyCustomerLayout) ((ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0);
		// The customer data on show is kept so the test can tell when the reload's reply has
		// replaced it.
		MyCustomer shown = layout.myCustomer;
		click(activity, R.id.iv_discover);
		click(activity, R.id.iv_bangbang);
		// a row tapped while the reload's reply waits to be shown opens that row's customer
		for (int i = 0; i < 1500 && layout.myCustomer == shown; i++) Thread.sleep(10);
		list.performItemClick(null, 1, 1);
		// App.useruid holds the tapped customer's uid. Row 1 still maps to u1, the customer it
		// showed before the reload took effect.
		assertEquals("u1", App.useruid);
		TestUtil.waitFor(() -> list.getCount() == 5);
		// The new follower sorts in at row 1 under the letter C.
		assertEquals("C:陈静", row(1));

		// a Latin name and a pinyin name with the same initial share one letter; names that start
		// with the same digit keep the server's order
		follow("13800000009", "Lucy");
		follow("13800000008", "2Amy");
		follow("13800000007", "2Bob");
		click(activity, R.id.iv_discover);
		click(activity, R.id.iv_bangbang);
		// Three more followers bring the list to eight rows.
		TestUtil.waitFor(() -> list.getCount() == 8);
		assertEquals("#ACLTZ*", letters());
		// Names starting with a digit fall under #, and the two keep the order the server sent
		// them in.
		assertEquals("#:2Amy 2Bob", row(6) + " " + row(7));
	}

	private void follow(String phone, String name) {
		// A new account is registered by phone, using the SMS code the backend reports and the
		// second value the mask request returned. That account then follows n1 with its own token.
		String[] sms = Net.sendPostRequestRegistMaskActive(phone);
		Regist r = Net.sendPostRequestRegist(phone, name, BackendServer.smsCode(phone), sms[1], "");
		assertEquals("200", Net.sendPostRequestAttention("n1", r.uid, r.user_token));
	}

	/** The letters the index bar draws. */
	private String letters() {
		// The bar is drawn onto a plain Canvas. ShadowCanvas records each drawn text, and the
		// recorded texts are joined in draw order.
		Canvas canvas = new Canvas();
		activity.findViewById(R.id.rightCharacterListView).draw(canvas);
		ShadowCanvas sc = shadowOf(canvas);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < sc.getTextHistoryCount(); i++) letters.append(sc.getDrawnTextEvent(i).text);
		return letters.toString();
	}

	@Test
	public void searchFindsCustomersAndOpensTheirRecordWithChat() {
		click(activity, R.id.ll_my_customer_search);
		MyCustomerSearch s = next(activity, MyCustomerSearch.class);
		ListView result = (ListView) s.findViewById(R.id.lv_my_customer_search);
		click(s, R.id.iv_customer_search_action);
		// An empty keyword is refused with a toast, and no search runs.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.et_customer_search_keyword)).setText("王");
		click(s, R.id.iv_customer_search_action);
		// A keyword matching no customer shows the empty-view text.
		TestUtil.waitFor(() -> s.findViewById(R.id.xListView_empty_textview).getVisibility() == View.VISIBLE);

		((TextView) s.findViewById(R.id.et_customer_search_keyword)).setText("To");
		click(s, R.id.iv_customer_search_action);
		TestUtil.waitFor(() -> result.getCount() == 1);
		assertEquals("Tom", text(result.getAdapter().getView(0, null, result), R.id.text_website_name));
		result.performItemClick(null, 0, 0);
		MyCustomerUserDetailActivity d = next(s, MyCustomerUserDetailActivity.class);
		// This waits for the record's height field, which is filled after the server reply.
		TestUtil.waitFor(() -> "180".equals(text(d, R.id.tv_info_height_my_customer)));
		click(d, R.id.tv_my_customer_talk);
		TestUtil.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(ConversationActivity.class.getName(), d.getPackageManager().resolveActivity(shadowOf(d).getNextStartedActivity(), 0).activityInfo.name);
		// Starting the chat adds that customer's conversation to the IM store.
		assertEquals("u2", RongIM.getInstance().getConversationList().get(0).getTargetId());
	}

	@Test
	public void recordShowsHealthFieldsBloodLipidsAndChatsOnlyWithFollowers() {
		list.performItemClick(null, 1, 1);
		MyCustomerUserDetailActivity[] open = new MyCustomerUserDetailActivity[1];
		// The record's log output is captured while it loads. The assertion below checks that the
		// blood_lipid_ldl field is never printed.
		String log = TestUtil.printed(() -> {
			open[0] = next(activity, MyCustomerUserDetailActivity.class);
			TestUtil.waitFor(() -> "李明".equals(text(open[0], R.id.tv_info_username_my_customer)));
		});
		assertFalse(log, log.contains("blood_lipid_ldl"));
		MyCustomerUserDetailActivity d = open[0];
		// Eight record fields are joined into one string so a single assertion covers them all.
		assertEquals("男 35 172 70 80~120 72 5.2 已填", text(d, R.id.tv_info_male_my_customer) + " " + text(d, R.id.tv_info_age_my_customer) + " "
				+ text(d, R.id.tv_info_height_my_customer) + " " + text(d, R.id.tv_info_weight_my_customer) + " " + text(d, R.id.tv_info_blood_pressure_my_customer) + " "
				+ text(d, R.id.tv_info_pulse_my_customer) + " " + text(d, R.id.tv_info_blood_sugar_my_customer) + " " + text(d, R.id.tv_info_blood_lipid_my_customer));
		click(d, R.id.ll_info_blood_lipid_my_customer);
		AccountInfoBloodLipidCustomer b = next(d, AccountInfoBloodLipidCustomer.class);
		// The blood-lipid screen shows the four stored lipid values.
		assertEquals("4.5 120 150 300", text(b, R.id.et_edit_blood_lipid_tc) + " " + text(b, R.id.et_edit_blood_lipid_tri) + " "
				+ text(b, R.id.et_edit_blood_lipid_hdl) + " " + text(b, R.id.et_edit_blood_lipid_ldl));
		click(b, R.id.iv_edit_BloodLipid_back);
		assertTrue(b.isFinishing());

		click(d, R.id.tv_my_customer_talk);
		TestUtil.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals(ConversationActivity.class.getName(), d.getPackageManager().resolveActivity(shadowOf(d).getNextStartedActivity(), 0).activityInfo.name);
		// Opening the chat records the customer's name in App.userName.
		assertEquals("李小明", App.userName);
		assertEquals("u1", RongIM.getInstance().getConversationList().get(0).getTargetId());

		// 张伟 (u3) is bound to n1 but does not follow
		list.performItemClick(null, 3, 3);
		MyCustomerUserDetailActivity z = next(activity, MyCustomerUserDetailActivity.class);
		click(z, R.id.tv_my_customer_talk);
		TestUtil.waitFor(() -> "对方取消关注不能继续聊天".equals(ShadowToast.getTextOfLatestToast()));
		// A customer who no longer follows gets only a toast, and no chat activity starts.
		assertEquals(null, shadowOf(z).getNextStartedActivity());
	}

	@Test
	public void messagesShowCustomerNamesReopenAndRemove() {
		// Starting a chat also starts an activity. Clearing the started list keeps next() from
		// picking up that intent instead of the one from the list tap.
		RongIM.getInstance().startPrivateChat(activity, "u5", null);
		shadowOf(activity).clearNextStartedActivities();
		click(activity, R.id.iv_discover);
		MyCustomerMessageLayout m = (MyCustomerMessageLayout) ((android.view.ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0);
		// The wait lasts until the profile info for every row has loaded, so each title shows a
		// name.
		TestUtil.waitFor(() -> m.clistA.getInfos.size() == m.clistA.getCount());
		assertEquals("Alice", text(m.clistA.getView(0, null, m.listView), R.id.tv_title));
		m.listView.performItemClick(null, 0, 0);
		next(activity, ConversationActivity.class).onBackPressed();
		main.pause().stop().restart().resume();
		// App.userName still holds the name set when the chat was opened.
		assertEquals("Alice", App.userName);
		int n = m.clistA.getCount();
		// A long press removes the conversation from both the list and the IM store.
		assertTrue(m.listView.getOnItemLongClickListener().onItemLongClick(m.listView, null, 0, 0));
		assertEquals(n - 1, m.clistA.getCount());
		assertFalse(RongIM.getInstance().getConversationList().stream().anyMatch(c -> "u5".equals(c.getTargetId())));
	}

	@Test
	public void accountTabShowsNameBenefitsCodeAndLogsOutThroughSettings() {
		click(activity, R.id.iv_account);
		// The account tab fills in the invitation code after a server reply, so the test waits for
		// it before reading the other fields.
		TestUtil.waitFor(() -> "660001".equals(text(activity, R.id.tv_003_invitation_code_my_customer)));
		assertEquals("30", text(activity, R.id.tv_002_money_my_customer));
		assertEquals("王丽华", text(activity, R.id.tv_username_my_customer));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_account_login_action_my_customer).getVisibility());
		click(activity, R.id.iv_setting_my_customer);
		AccountSetting set = next(activity, AccountSetting.class);
		// Quitting in settings clears App.user.
		click(set, R.id.tv_set_quit);
		assertEquals(null, App.user);
		// After a restart, the account tab shows the login entry and hides the name.
		main.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_account_login_action_my_customer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_username_my_customer).getVisibility());
	}

	@Test
	public void findTeacherOpensAndCloses() {
		FindTeacherAct f = Robolectric.buildActivity(FindTeacherAct.class).setup().get();
		// Tapping this view finishes the activity.
		click(f, R.id.iv_find_teacher_view);
		assertTrue(f.isFinishing());
	}
}
