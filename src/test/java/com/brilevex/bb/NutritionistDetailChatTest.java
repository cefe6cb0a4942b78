/*
 * Robolectric tests that drive the client side of the app against the local backend started
 * through TestUtil. They cover searching nutritionists, viewing a profile, following, paging
 * comments, binding by invitation code, grading, and chatting through the RongIM kit. Each test
 * calls login first, and the static helpers chain screens: they take the next intent one activity
 * started and build the target activity from it. Server replies arrive asynchronously, so checks
 * that depend on them go through TestUtil.waitFor. Counts, row order and ids such as n1 and n3
 * come from the backend's seeded data.
 */
package com.brilevex.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.bb.activity.AccountLogin;
import com.brilevex.bb.activity.AccountPact;
import com.brilevex.bb.activity.BangBangComment;
import com.brilevex.bb.activity.BangBangDetailNutritioner;
import com.brilevex.bb.activity.BangBangSearch;
import com.brilevex.bb.adapter.CListAdapter;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.model.Comment;
import com.brilevex.bb.model.MyComment;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.rongim.ConversationActivity;
import com.brilevex.bb.rongim.ConversationListActivity;
import com.brilevex.bb.rongim.MakeGradeActivity;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.ToolTime;
import com.brilevex.bb.utils.UrlConst;
import com.brilevex.bb.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class NutritionistDetailChatTest {

	/** Logs in client uid (or stays logged out for null) and connects the IM stand-in with no chats left. */
	private static void login(String uid) {
		// The server is started even for a null uid, so logged-out tests still reach the backend.
		// For null, App.user is not touched here.
		TestUtil.startServer();
		if (uid == null) return;
		Regist r = new Regist();
		r.uid = uid;
		// The token is "tok" followed by the uid. NutritionistSideTest builds its accounts' tokens
		// the same way.
		r.user_token = "tok" + uid;
		App.user = r;
		// Both callbacks are empty and the result is not checked. Later steps only read and change
		// the IM conversation list.
		RongIM.connect(BackendServer.imToken(uid), new RongIMClient.ConnectCallback() {
			public void onSuccess(String id) {}
			public void onError(ErrorCode e) {}
		});
		// Every conversation left in the IM store is removed. A test that counts chats, such as
		// the one expecting exactly two, then sees only the chats it opened itself.
		for (RongIMClient.Conversation c : RongIM.getInstance().getConversationList())
			RongIM.getInstance().removeConversation(null, c.getConversationType(), c.getTargetId());
	}

	private static Intent next(Activity a) {
		// Some screens start the next activity only after a network reply, so this waits for one
		// to appear. peek does not consume the intent and getNext does, so each call takes exactly
		// one started intent.
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The view is cast to TextView, so the id must name a TextView (or a subclass) present in v.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is compared. If that toast already shows the text, the wait ends at
	 * once.
	 */
	private static void waitToast(String t) {
		TestUtil.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The positive button of the most recent AlertDialog is pressed. This assumes the click shows
	 * its confirmation dialog synchronously.
	 */
	private static void clickConfirm(Activity a, int id) {
		click(a, id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the search screen and taps recommendation row (n1 = 0, n2 = 1, n3 = 2). */
	private static ActivityController<BangBangDetailNutritioner> detail(int row) {
		BangBangSearch s = Robolectric.setupActivity(BangBangSearch.class);
		ListView lv = (ListView) s.findViewById(R.id.lv_bangbang_search);
		// This waits until the recommendation list has loaded; tapping an empty list would start
		// nothing.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() > 0);
		// No row view is passed; the row index serves as both position and id.
		lv.performItemClick(null, row, row);
		ActivityController<BangBangDetailNutritioner> c = Robolectric.buildActivity(BangBangDetailNutritioner.class, next(s)).setup();
		// When logged in, this waits for the follow button to become enabled before returning.
		// Logged-out tests tap that button only to reach login, so they skip the wait.
		if (App.user != null) TestUtil.waitFor(() -> c.get().findViewById(R.id.tv_bangbang_attention).isEnabled());
		return c;
	}

	private static ListAdapter comments(BangBangComment c) {
		// XListView wraps its adapter with header and footer views. Unwrapping it makes getCount
		// and getItem cover only comment rows.
		return ((HeaderViewListAdapter) ((ListView) c.findViewById(R.id.xListView_comment)).getAdapter()).getWrappedAdapter();
	}

	/** The IM kit's chat intent, which the app's manifest gives to ConversationActivity. */
	private static Intent chatIntent(Activity from) {
		Intent i = next(from);
		// The IM kit's intent names no component, so it is resolved through the package manager to
		// check where the manifest routes it.
		assertEquals(ConversationActivity.class.getName(), from.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return i;
	}

	private static ConversationActivity chat(Activity from) {
		return Robolectric.buildActivity(ConversationActivity.class, chatIntent(from)).setup().get();
	}

	/**
	 * The consult button opens a chat only if the logged-in user already follows that nutritionist
	 * in the seeded data. Otherwise it shows a toast and starts no activity.
	 */
	private static ConversationActivity consult(int row) {
		BangBangDetailNutritioner d = detail(row).get();
		click(d, R.id.btn_detail_comment_ask);
		return chat(d);
	}

	@Test
	public void searchListsRecommendedAndMatchesKeyword() {
		login(null);
		BangBangSearch s = Robolectric.setupActivity(BangBangSearch.class);
		ListView lv = (ListView) s.findViewById(R.id.lv_bangbang_search);
		// The screen starts out listing eight recommended nutritionists under the recommendation
		// heading.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 8);
		assertEquals("推荐营养师:", text(s, R.id.tv_search_result));
		EditText kw = (EditText) s.findViewById(R.id.et_search_keyword);
		// A keyword with no match empties the list and shows the empty-view text.
		kw.setText("不存在");
		click(s, R.id.iv_bangbang_search_action);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, s.findViewById(R.id.xListView_empty_textview).getVisibility());
		kw.setText("丽华");
		click(s, R.id.iv_bangbang_search_action);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("搜索结果:", text(s, R.id.tv_search_result));
		lv.performItemClick(null, 0, 0);
		Intent i = next(s);
		assertEquals(BangBangDetailNutritioner.class.getName(), i.getComponent().getClassName());
		// The detail screen receives its query string as the "requestParam" extra.
		assertEquals("/?nId=n1", i.getStringExtra("requestParam"));
		kw.setText("Emma Li");
		click(s, R.id.iv_bangbang_search_action);
		// The nId is checked as well because the count was already 1 after the previous search.
		// Only the new single result, n17, proves this search ran.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1 && "n17".equals(((BangBangNutritioner) lv.getAdapter().getItem(0)).nId));
	}

	@Test
	public void detailShowsProfileAndFollowNeedsLogin() {
		login(null);
		BangBangDetailNutritioner d = detail(0).get();
		assertEquals("王丽华", text(d, R.id.tv_detail_realname));
		assertEquals("国家一级公共营养师", text(d, R.id.tv_detail_certificate_name));
		assertEquals("从事儿童与孕期营养指导十二年。", text(d, R.id.tv_detail_intro));
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.ll_detail_3comment);
		assertEquals(3, rows.getChildCount());
		assertEquals("建议很实用，孩子开始好好吃饭了。", text(rows.getChildAt(0), R.id.tv_bangbang_detail_comment));
		// While logged out, following, booking and asking each lead to the login screen.
		for (int id : new int[] { R.id.tv_bangbang_attention, R.id.btn_detail_comment__pact, R.id.btn_detail_comment_ask }) {
			click(d, id);
			assertEquals(AccountLogin.class.getName(), next(d).getComponent().getClassName());
		}

		login("u6");
		d = detail(0).get();
		assertEquals("+关注", text(d, R.id.tv_bangbang_attention));
		click(d, R.id.btn_detail_comment_ask);
		// Asking before following is refused at once with a toast, so no wait is needed.
		assertEquals("只有关注才能咨询营养师", ShadowToast.getTextOfLatestToast());
		click(d, R.id.tv_bangbang_attention);
		// Follow and unfollow each wait for their toast because the button text changes only after
		// the server replies.
		waitToast("关注成功");
		assertEquals("取消关注", text(d, R.id.tv_bangbang_attention));
		click(d, R.id.tv_bangbang_attention);
		waitToast("取消关注成功");
		assertEquals("+关注", text(d, R.id.tv_bangbang_attention));
	}

	@Test
	public void allCommentsPageWithRefreshAndLoadMore() {
		login(null);
		BangBangDetailNutritioner d = detail(0).get();
		click(d, R.id.tv_detail_comment);
		BangBangComment c = Robolectric.buildActivity(BangBangComment.class, next(d)).setup().get();
		XListView xl = (XListView) c.findViewById(R.id.xListView_comment);
		ListAdapter a = comments(c);
		// The first page holds 8 of the 9 comments that the header total reports.
		TestUtil.waitFor(() -> a.getCount() == 8);
		assertEquals("全部评论(9)", text(c, R.id.tv_comment_total));
		assertEquals(View.VISIBLE, xl.mFooterView.getVisibility());
		View busy = xl.mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// A second footer tap after everything has loaded must neither add rows nor move pageIndex
		// past 2.
		for (int i = 0; i < 2; i++) {
			xl.mFooterView.performClick();
			TestUtil.waitFor(() -> busy.getVisibility() == View.GONE);
			assertEquals(9, a.getCount());
			assertEquals(2, c.pageIndex);
		}
		assertEquals("还不错。", ((MyComment) a.getItem(8)).content);
		// Refresh reloads from page 1, so the list shrinks back to the first page's 8 rows.
		c.onRefresh();
		TestUtil.waitFor(() -> a.getCount() == 8);

		// no connection: loading more keeps the page and the app
		UrlConst.host = "http://127.0.0.1:1";
		xl.mFooterView.performClick();
		TestUtil.waitFor(() -> busy.getVisibility() == View.GONE);
		assertEquals(1, c.pageIndex);
		assertEquals(8, a.getCount());
	}

	/** Comment and chat times within a day read hours, minutes and seconds. */
	@Test
	public void timesWithinADayShowHoursMinutesAndSeconds() {
		// ago is 3725 seconds, which is 1 hour, 2 minutes and 5 seconds, before now. Only the
		// prefix is compared because the seconds part can move on before formatting.
		long ago = System.currentTimeMillis() - (3600 + 2 * 60 + 5) * 1000L;
		assertTrue(ToolTime.getTimeFromSeconds(ago / 1000).startsWith("1小时2分"));
		assertTrue(ToolTime.getTimeFromMillis(ago).startsWith("1小时2分"));
	}

	@Test
	public void bookBindsByInvitationCode() {
		login("u6");
		BangBangDetailNutritioner d = detail(0).get();
		click(d, R.id.btn_detail_comment__pact);
		Intent i = next(d);
		// Booking opens the pact screen with mode "pact" and the nutritionist's nId as extras.
		assertEquals("pact", i.getStringExtra("my_customer"));
		assertEquals("n1", i.getStringExtra("nId"));
		AccountPact p = Robolectric.buildActivity(AccountPact.class, i).setup().get();
		TestUtil.waitFor(() -> "未绑定营养师".equals(text(p, R.id.tv_invitation_code_person)));
		EditText code = (EditText) p.findViewById(R.id.et_invitation_code_input_text);
		code.setText("123");
		click(p, R.id.tv_invitation_code_action);
		// A wrong code gets a failure toast carrying the server's 403 status.
		waitToast("绑定失败:403");
		code.setText("660001");
		click(p, R.id.tv_invitation_code_action);
		waitToast("绑定成功");
		// A fresh screen built from the same intent reads the bound state back from the server,
		// which shows the binding was stored.
		AccountPact again = Robolectric.buildActivity(AccountPact.class, i).setup().get();
		TestUtil.waitFor(() -> "已绑定营养师".equals(text(again, R.id.tv_invitation_code_person)));
	}

	@Test
	public void consultOpensChatSendsInfoAndCallsPublicPhoneOnly() {
		login("u1");
		ConversationActivity c = consult(0);
		assertEquals("王丽华", text(c, R.id.tv_userName));
		clickConfirm(c, R.id.ll_send_me_infor);
		waitToast("发送成功");
		Intent[] call = new Intent[1];
		// TestUtil.printed runs the block and returns what was printed. The assertion below checks
		// that the idcard_number field never reaches the log.
		String log = TestUtil.printed(() -> {
			clickConfirm(c, R.id.ll_call_phone);
			call[0] = next(c);
		});
		assertFalse(log, log.contains("idcard_number"));
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:13900000001", call[0].getDataString());

		login("u4");
		ConversationActivity other = consult(1);
		clickConfirm(other, R.id.ll_call_phone);
		// For this nutritionist the call intent carries an empty tel: URI.
		assertEquals("tel:", next(other).getDataString());
	}

	@Test
	public void gradeShownOnceAndCommentReachesDetailAndList() {
		login("u2");
		// u2's chat with the first recommended nutritionist ends with the grade button hidden.
		waitGradeHidden(consult(0));

		ActivityController<BangBangDetailNutritioner> dc = detail(2);
		BangBangDetailNutritioner d = dc.get();
		// The third nutritionist starts with no comments, so the placeholder text is visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_no_comment).getVisibility());
		click(d, R.id.btn_detail_comment_ask);
		ActivityController<ConversationActivity> cc = Robolectric.buildActivity(ConversationActivity.class, chatIntent(d)).setup();
		ConversationActivity c = cc.get();
		click(c, R.id.tv_bar_make_grade);
		MakeGradeActivity g = Robolectric.buildActivity(MakeGradeActivity.class, next(c)).setup().get();
		click(g, R.id.btn_grade_action);
		// Submitting without text only shows a toast and leaves the grade screen open.
		assertEquals("输入评论", ShadowToast.getTextOfLatestToast());
		click(g, R.id.rb_01_02);
		click(g, R.id.rb_02_03);
		((EditText) g.findViewById(R.id.et_grade_text)).setText("很专业");
		click(g, R.id.btn_grade_action);
		waitToast("评论成功");
		assertTrue(g.isFinishing());
		// The stored comment is read through Net directly, not through a screen. The two picked
		// ratings must arrive as exactly this pair.
		Comment sent = Net.sendGetRequestDetailNut("/?nId=n3").comments.get(0);
		assertEquals("1 -1", sent.service_rate + " " + sent.profession_rate);

		// Restarting the chat makes it re-check and hide the grade button. Restarting the detail
		// screen reloads its three-comment block, which now holds the new comment.
		cc.pause().stop().restart().resume();
		waitGradeHidden(c);
		dc.pause().stop().restart().resume();
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.ll_detail_3comment);
		TestUtil.waitFor(() -> rows.getChildCount() == 1);
		assertEquals(View.GONE, d.findViewById(R.id.tv_no_comment).getVisibility());
		assertEquals("很专业", text(rows.getChildAt(0), R.id.tv_bangbang_detail_comment));
		// The full comment list is opened directly with the "uid" extra set to n3, without going
		// through the detail screen.
		BangBangComment list = Robolectric.buildActivity(BangBangComment.class, new Intent().putExtra("uid", "n3")).setup().get();
		ListAdapter a = comments(list);
		TestUtil.waitFor(() -> a.getCount() == 1);
		assertEquals("很专业", ((MyComment) a.getItem(0)).content);
	}

	private static void waitGradeHidden(ConversationActivity c) {
		View b = c.findViewById(R.id.tv_bar_make_grade);
		// The button is made INVISIBLE rather than GONE, so only that exact state counts.
		TestUtil.waitFor(() -> b.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void messageTabListsChatsReopensAndRemoves() {
		login("u2");
		// Two chats are opened and left, giving the message tab exactly two conversations.
		consult(0).onBackPressed();
		consult(2).onBackPressed();
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = mc.get();
		click(m, R.id.iv_discover);
		ListView lv = (ListView) m.findViewById(R.id.listView);
		CListAdapter a = (CListAdapter) lv.getAdapter();
		// The wait is on getInfos, the loaded profile info, not just the row count, so the title
		// text is ready to read. The most recent chat comes first.
		TestUtil.waitFor(() -> a.getInfos.size() == 2);
		assertEquals("张敏", text(a.getView(0, null, lv), R.id.tv_title));
		assertEquals("王丽华", text(a.getView(1, null, lv), R.id.tv_title));
		lv.performItemClick(null, 1, 1);
		ConversationActivity c = chat(m);
		assertEquals("王丽华", text(c, R.id.tv_userName));
		// Opening a chat from the list records that nutritionist's id in App.talknId.
		assertEquals("n1", App.talknId);
		c.onBackPressed();
		// Coming back to MainActivity reloads the list before the long press.
		mc.pause().stop().restart().resume();
		String gone = ((RongIMClient.Conversation) a.getItem(0)).getTargetId();
		// A long press removes the row from both the adapter and the IM store, and the remaining
		// conversation must be a different one.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
		assertEquals(1, a.getCount());
		assertEquals(1, RongIM.getInstance().getConversationList().size());
		assertTrue(!gone.equals(RongIM.getInstance().getConversationList().get(0).getTargetId()));

		// a chat whose partner has no profile shows no name left over from a recycled row
		RongIM.getInstance().startPrivateChat(m, "n99", null);
		// Switching tabs away and back reloads the list with the new chat included.
		click(m, R.id.iv_bangbang);
		click(m, R.id.iv_discover);
		assertEquals(2, a.getCount());
		// The row-1 view is passed as convertView for row 0. A name left over from row 1 would
		// show unless the adapter clears the title.
		assertEquals("", text(a.getView(0, a.getView(1, null, lv), lv), R.id.tv_title));
	}

	@Test
	public void conversationListOpensChat() {
		login("u2");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		// The chat is left through its back icon, not through onBackPressed.
		click(consult(2), R.id.iv_bar_im_back);
		mc.pause().stop().restart().resume();
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.brilevex.bb/conversationlist"));
		// The conversation-list URI resolves through the manifest to ConversationListActivity.
		assertEquals(ConversationListActivity.class.getName(), mc.get().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		ConversationListActivity l = Robolectric.buildActivity(ConversationListActivity.class, open).setup().get();
		ListView lv = (ListView) l.findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("张敏", ((UIConversation) lv.getAdapter().getItem(0)).getUserInfo().getName());
		lv.performItemClick(null, 0, 0);
		ConversationActivity c = chat(l);
		assertEquals("张敏", text(c, R.id.tv_userName));
		assertEquals("n3", App.talknId);
		click(c, R.id.iv_bar_im_back);
		mc.pause().stop().restart().resume();
		// After returning from the chat, the message tab stays selected, not the home tab.
		assertTrue(mc.get().findViewById(R.id.iv_discover).isSelected() && !mc.get().findViewById(R.id.iv_bangbang).isSelected());
	}
}
