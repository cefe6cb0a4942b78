/*
 * Runs login and registration through AccountLogin and AccountRegist against the local backend,
 * taking SMS codes and chat tokens from BackendServer, and checks what the app stores in App's
 * static fields and in its saved preferences. The chat helpers prove the IM connection: chatWith
 * starts a chat from a fresh peer to the target id before login, and connectedWith later looks for
 * that peer in the conversation list, which the test expects once the app has connected as the
 * target. click resets toasts before clicking, so a wait for a toast is met only by one caused by
 * that click. Static values changed by a test, such as the token action path, are put back in a
 * finally block.
 */
package com.brilevex.bb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brilevex.bb.activity.AccountLogin;
import com.brilevex.bb.activity.AccountRegist;
import com.brilevex.bb.activity.AccountTermsOfService;
import com.brilevex.bb.fragment.MyCustomerLayout;
import com.brilevex.bb.fragment.MyCustomerMessageLayout;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.UrlConst;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Log in and register with an SMS code, terms of service, restoring the saved login. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	/**
	 * A no-op callback; the tests judge the connection by the conversation list, not by these
	 * callbacks.
	 */
	static final RongIMClient.ConnectCallback CB = new RongIMClient.ConnectCallback() {
		public void onSuccess(String id) {
		}

		public void onError(ErrorCode e) {
		}
	};

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * A null toast means the click is not waited on.
	 */
	static void click(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		if (toast != null) TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A chat between a fresh peer and id: once the app connects as id, its conversation list holds the peer. */
	static String chatWith(Activity a, String id) {
		// nanoTime makes each peer new, so a chat from an earlier call or test cannot satisfy
		// connectedWith.
		String peer = "p" + System.nanoTime();
		// Connects as the peer with a token issued by the backend, then starts a private chat to
		// id.
		RongIM.connect(BackendServer.imToken(peer), CB);
		RongIM.getInstance().startPrivateChat(a, id, null);
		RongIM.connect("", CB);
		return peer;
	}

	static boolean connectedWith(String peer) {
		// True only if some conversation's target is the peer.
		for (RongIMClient.Conversation c : RongIM.getInstance().getConversationList()) if (peer.equals(c.getTargetId())) return true;
		return false;
	}

	static String pref(String k) {
		// A missing key reads as "", so tests can compare stored values with assertEquals
		// directly.
		return App.getInstance().getValue(k, "");
	}

	/** The app's 10 s wait before the IM token (SystemClock.sleep) passes on Robolectric's paused clock at once. */
	static AccountLogin login(String phone, boolean nut) {
		// Each call builds a new login screen; the second argument switches it to nutritionist
		// login before the phone is typed.
		AccountLogin a = Robolectric.buildActivity(AccountLogin.class).setup().get();
		if (nut) click(a, R.id.fl_login_nutritioner, null);
		type(a, R.id.et_login_phone_number, phone);
		// The code is read only after the "sent" toast, because the backend has it only once the
		// request is made.
		click(a, R.id.tv_login_mask_action, "发送成功");
		type(a, R.id.et_login_mask, BackendServer.smsCode(phone));
		click(a, R.id.tv_login_submit_action, null);
		// The login screen finishes once login, including the chat token step, has completed.
		TestUtil.waitFor(a::isFinishing);
		return a;
	}

	@Test
	public void registerWithInvitationCode() {
		TestUtil.startServer();
		// MainActivity is built and stopped first so that its later restart sees the state left by
		// registration.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		ActivityController<AccountLogin> lc = Robolectric.buildActivity(AccountLogin.class).setup();
		click(lc.get(), R.id.tv_regist_action, null);
		// The registration screen is built from the intent that the login screen's register link
		// started.
		AccountRegist r = Robolectric.buildActivity(AccountRegist.class, shadowOf(lc.get()).getNextStartedActivity()).setup().get();
		lc.pause().stop();
		// The chat targets u1001, the id the test expects the new account to get.
		String peer = chatWith(r, "u1001");
		type(r, R.id.et_account_username, "小周");
		type(r, R.id.et_account_phone_number, "13700000001");
		click(r, R.id.tv_regist_mask_action, "发送成功");
		type(r, R.id.et_regist_mask, BackendServer.smsCode("13700000001"));
		// The test expects registration with this invitation code to make n3 the new user's
		// nutritionist, checked through Net below.
		type(r, R.id.et_request_code, "660003");
		click(r, R.id.tv_regist_submit, null);
		TestUtil.waitFor(r::isFinishing);
		assertEquals("u1001", App.user.uid);
		assertTrue(App.isLogin);
		assertEquals("0", App.user_type);
		assertEquals("13700000001", pref("login_phone"));
		assertEquals("u1001", pref("login_uid"));
		assertEquals(BackendServer.imToken("u1001"), pref("rong_imtoken_token"));
		// The peer's chat is in the list, so the app connected as u1001 with the token it saved.
		assertTrue(connectedWith(peer));
		assertEquals("n3", Net.sendGetRequestMineNutritAction("?uid=u1001&user_token=" + App.user.user_token).get(0).nId);
		// Restarting the login screen after registration finishes it.
		lc.restart();
		assertTrue(lc.get().isFinishing());
		main.restart().resume();
		assertFalse(App.isLogin);
	}

	@Test
	public void registerRefusals() {
		TestUtil.startServer();
		AccountRegist r = Robolectric.buildActivity(AccountRegist.class).setup().get();
		type(r, R.id.et_account_phone_number, "13700000002");
		click(r, R.id.tv_regist_mask_action, "请输入昵称");
		type(r, R.id.et_account_username, "小周");
		type(r, R.id.et_account_phone_number, "1370000000");
		click(r, R.id.tv_regist_mask_action, "手机号是11位");
		type(r, R.id.et_account_phone_number, "13800000001");
		click(r, R.id.tv_regist_mask_action, "手机已注册");
		type(r, R.id.et_account_username, "Tom");
		click(r, R.id.tv_regist_mask_action, "用户名和手机均已注册");
		type(r, R.id.et_account_phone_number, "13700000002");
		click(r, R.id.tv_regist_mask_action, "用户名已注册");
		type(r, R.id.et_regist_mask, "12345");
		click(r, R.id.tv_regist_submit, "验证码是6位");
		// No refusal logs anyone in.
		assertNull(App.user);
	}

	@Test
	public void termsOfService() {
		// Needs no server; only the link and the back button are used.
		AccountRegist r = Robolectric.buildActivity(AccountRegist.class).setup().get();
		click(r, R.id.tv_terms_of_service, null);
		Activity t = Robolectric.buildActivity(AccountTermsOfService.class, shadowOf(r).getNextStartedActivity()).setup().get();
		click(t, R.id.iv_leftImg_back, null);
		assertTrue(t.isFinishing());
	}

	@Test
	public void clientLogin() {
		TestUtil.startServer();
		AccountLogin a = Robolectric.buildActivity(AccountLogin.class).setup().get();
		String peer = chatWith(a, "u2");
		type(a, R.id.et_login_phone_number, "13800000099");
		// An unregistered phone is refused before any code is sent.
		click(a, R.id.tv_login_mask_action, "手机未注册");
		type(a, R.id.et_login_phone_number, "13800000002");
		click(a, R.id.tv_login_mask_action, "发送成功");
		String code = BackendServer.smsCode("13800000002");
		// Changes only the first digit, to "2" if it is "1" and to "1" otherwise, so "123456"
		// becomes "223456"; the code is always wrong.
		type(a, R.id.et_login_mask, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		click(a, R.id.tv_login_submit_action, "无效的短信验证码");
		assertNull(App.user);
		type(a, R.id.et_login_mask, code);
		click(a, R.id.tv_login_submit_action, null);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("u2", App.user.uid);
		assertTrue(App.isLogin);
		assertEquals("u2", pref("login_uid"));
		assertTrue(connectedWith(peer));
	}

	@Test
	public void loginWithoutChatTokenStopsWithToast() {
		TestUtil.startServer();
		String action = UrlConst.acctionRongCloudTokenAction;
		// An action path that gives no token makes the chat token step fail; the finally block
		// restores the path for later tests.
		UrlConst.acctionRongCloudTokenAction = "/rongcloud/none"; // no token reply
		try {
			AccountLogin a = Robolectric.buildActivity(AccountLogin.class).setup().get();
			type(a, R.id.et_login_phone_number, "13800000002");
			click(a, R.id.tv_login_mask_action, "发送成功");
			type(a, R.id.et_login_mask, BackendServer.smsCode("13800000002"));
			click(a, R.id.tv_login_submit_action, "获取聊天令牌失败");
			// The user is already set when the token step fails, yet the screen stays open with
			// the failure toast.
			assertEquals("u2", App.user.uid);
			assertFalse(a.isFinishing());
		} finally {
			UrlConst.acctionRongCloudTokenAction = action;
		}
	}

	@Test
	public void nutritionistLogin() {
		TestUtil.startServer();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		String peer = chatWith(main.get(), "n1");
		login("13900000001", true);
		// Nutritionist login sets App.user_type to "1".
		assertEquals("1", App.user_type);
		assertTrue(connectedWith(peer));
		main.restart().resume();
		// For a nutritionist the main frame shows the customer list instead of the nutritionist
		// list.
		MyCustomerLayout l = (MyCustomerLayout) ((FrameLayout) main.get().findViewById(R.id.frame)).getChildAt(0);
		// myCustomer is null until the list loads, so the wait is for the loaded data.
		TestUtil.waitFor(() -> l.myCustomer != null);
		assertEquals(4, l.myCustomer.myCustomerers.size());
		main.get().findViewById(R.id.iv_discover).performClick();
		// The discover tab shows customer messages for a nutritionist.
		assertTrue(((FrameLayout) main.get().findViewById(R.id.frame)).getChildAt(0) instanceof MyCustomerMessageLayout);
	}

	@Test
	public void restartRestoresLogin() {
		TestUtil.startServer();
		AccountLogin a = login("13800000005", false);
		String token = App.user.user_token, peer = chatWith(a, "u5");
		App.user = null; // a new start: nothing in memory, App.onCreate runs again
		// onCreate restores the user, token, phone, type and chat connection from saved
		// preferences.
		App.getInstance().onCreate();
		assertEquals("u5", App.user.uid);
		assertEquals(token, App.user.user_token);
		assertEquals("13800000005", App.user.phone);
		assertEquals("0", App.user_type);
		assertTrue(connectedWith(peer));
		App.user = null;
		// A saved login time far in the past makes onCreate leave App.user null.
		App.getInstance().saveValue("login_oldtime", "2000-01-01 00:00:00");
		App.getInstance().onCreate();
		assertNull(App.user);
	}
}
