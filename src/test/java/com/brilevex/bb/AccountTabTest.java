/*
 * Drives the account tab of MainActivity under Robolectric against the backend started by
 * TestUtil.startServer, and checks each screen the tab leads to. Every test begins with openTab,
 * which sets the static App.user and App.user_type through login before building MainActivity,
 * clicks the account icon and takes the first child of the frame as the AccountLayout. The helpers
 * open, click and next then click a view, wait until the source activity's shadow has recorded a
 * started intent, assert its target class and build that activity from the intent. Results that
 * arrive asynchronously are waited for with TestUtil.waitFor on view text, the latest toast or an
 * activity's finishing state.
 */
package com.brilevex.bb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.brilevex.bb.activity.*;
import com.brilevex.bb.actwo.*;
import com.brilevex.bb.fragment.AccountLayout;
import com.brilevex.bb.model.NutCertify;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.UrlConst;
import com.brilevex.bb.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
	/**
	 * Kept so that tests can restart MainActivity after changing App.user, which makes the tab
	 * read the login state again.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Looked up once in openTab; tests that restart main keep reading this same view, so they rely
	 * on it staying in the frame across pause, stop and restart.
	 */
	private AccountLayout tab;

	/** Opens MainActivity and its account tab, logged in as uid (or logged out when null). */
	private void openTab(String uid) {
		// The server has to be up before MainActivity is built, because the tab's first requests
		// go out during setup.
		TestUtil.startServer();
		login(uid);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.iv_account).performClick();
		// Assumes that after the account icon is clicked, the frame holds the account tab as its
		// only or first child.
		tab = (AccountLayout) ((FrameLayout) main.get().findViewById(R.id.frame)).getChildAt(0);
	}

	private static void login(String uid) {
		// A null uid leaves App.user null, which is the logged-out state; App.user_type is set to
		// "0" either way.
		App.user = uid == null ? null : new Regist();
		if (uid != null) {
			// Username and uid are the same, so the tab's username view shows the uid (for example
			// "u1").
			App.user.uid = App.user.username = uid;
			// The token is "tok" plus the uid, so "u6" gives "toku6", the same token the
			// certification request below and NutCertifyTest send for u6.
			App.user.user_token = "tok" + uid;
		}
		App.user_type = "0";
	}

	/**
	 * Clicks inside the tab but reads the started intent from MainActivity, because the tab is a
	 * view inside that activity.
	 */
	private <T extends Activity> ActivityController<T> open(int id, Class<T> cls) {
		return click(main.get(), tab, id, cls);
	}

	/** Opens the profile from the tab and waits for it to load. */
	private ActivityController<AccountWoInfor> openInfo() {
		ActivityController<AccountWoInfor> c = open(R.id.tv_wo_infor, AccountWoInfor.class);
		// The profile counts as loaded once the sex field is no longer empty; the profile screen
		// fills it after its request returns.
		TestUtil.waitFor(() -> !"".equals(text(c.get(), R.id.tv_info_male)));
		return c;
	}

	private static View v(Object o, int id) {
		// Only an Activity or a View is accepted; any other object fails with a
		// ClassCastException.
		return o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
	}

	private static String text(Object o, int id) {
		return ((TextView) v(o, id)).getText().toString();
	}

	/** Clicks a view and opens the activity it started, which must be of class cls. */
	private static <T extends Activity> ActivityController<T> click(Activity from, Object in, int id, Class<T> cls) {
		v(in, id).performClick();
		return next(from, cls);
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// Some clicks start their activity only after an asynchronous step, so the intent is
		// waited for instead of being read at once.
		TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent it returns, so the next call sees the activity
		// started after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup() takes the new activity through create, start and resume with the recorded
		// intent, as a real launch would.
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static void waitToast(String t) {
		// Only the newest toast is compared, so a matching toast shown earlier no longer counts
		// once a later toast has appeared.
		TestUtil.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void accountTabLoggedOutAndLoggedIn() {
		openTab(null);
		// Logged out, the tab shows the login row and hides the username.
		assertEquals(View.VISIBLE, v(tab, R.id.ll_account_login_action).getVisibility());
		assertEquals(View.GONE, v(tab, R.id.tv_username).getVisibility());
		open(R.id.ll_account_login_action, AccountLogin.class);

		// The user is set after MainActivity exists; the restart two lines down is what makes the
		// tab read the new state.
		login("u1");
		// An avatar on the test host lets the image loader fetch a real picture from the server.
		App.user.avatar = UrlConst.host + "/img/seed.png";
		main.pause().stop().restart();
		assertEquals(View.GONE, v(tab, R.id.ll_account_login_action).getVisibility());
		assertEquals("u1", text(tab, R.id.tv_username));
		// Waits for the balance "12" from the server and for the avatar to replace the
		// placeholder, because both load asynchronously.
		TestUtil.waitFor(() -> "12".equals(text(tab, R.id.tv_002_money)) && showsPicture((ImageView) v(tab, R.id.iv_user_head_img)));
		// Each row opens its own screen; every intent is removed as it is checked, so the rows may
		// be tried in any order.
		open(R.id.tv_wo_infor, AccountWoInfor.class);
		open(R.id.ll_account_wo_nut, AccountWoNut.class);
		open(R.id.ll_nut_certify, AccountNutCertify.class);
		open(R.id.ll_pact, AccountPact.class);
		open(R.id.iv_setting, AccountSetting.class);
	}

	@Test
	public void qrcodeOpensFromSharePanelAndCloses() {
		openTab("u1");
		// The share panel belongs to MainActivity, not to the tab, so it is looked up on the
		// activity.
		View panel = main.get().findViewById(R.id.fl_letter_panel);
		v(tab, R.id.ll_nut_certify_letter).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.tv_letter_cancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		v(tab, R.id.ll_nut_certify_letter).performClick();
		// Choosing the QR code both hides the panel and starts AccountQrcode.
		AccountQrcode qr = click(main.get(), panel, R.id.ll_letter_qrcode_action, AccountQrcode.class).get();
		assertEquals(View.GONE, panel.getVisibility());
		// The QR screen shows a drawable resource, checked through the shadow's record of the
		// resource it was created from.
		assertEquals(R.drawable.image_qrcode22, shadowOf(((ImageView) qr.findViewById(R.id.iv_qrcode_img)).getDrawable()).getCreatedFromResId());
		qr.findViewById(R.id.iv_edit_age_back).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void profileShowsFieldsAndSexChooserSaves() {
		// The test expects u6's profile to come back from the server with sex unknown and every
		// other field unfilled.
		openTab("u6");
		AccountWoInfor info = openInfo().get();
		assertEquals("未知", text(info, R.id.tv_info_male));
		for (int id : new int[] { R.id.tv_info_username, R.id.tv_info_age, R.id.tv_info_height, R.id.tv_info_weight,
				R.id.tv_info_2_blood_pressure, R.id.tv_info_2_pulse, R.id.tv_info_2_blood_lipid, R.id.tv_info_2_blood_sugar })
			assertEquals("未填", text(info, id));
		// Tapping the sex row shows the inline chooser; choosing a value and confirming it sends
		// the change to the server.
		v(info, R.id.ll_info_male).performClick();
		assertEquals(View.VISIBLE, v(info, R.id.ll_info_male_choose).getVisibility());
		v(info, R.id.tv_woman).performClick();
		v(info, R.id.tv_male_makesuer).performClick();
		waitToast("修改成功");
		assertEquals("女", text(info, R.id.tv_info_male));
		// Opening the profile again loads it from the server once more, so this check proves the
		// change was stored there and not only in the view.
		assertEquals("女", text(openInfo().get(), R.id.tv_info_male));
	}

	@Test
	public void eachEditorRefusesOutOfRangeAndSavesToProfile() {
		openTab("u6");
		// One profile screen is kept for all cases; it is restarted after each save so that it
		// reloads.
		ActivityController<AccountWoInfor> c = openInfo();
		AccountWoInfor info = c.get();
		// row, editor, save button, fields, refused values (sets split by /), refusal toast, saved values, profile view, shown
		Object[][] cases = {
				{ R.id.ll_info_username, AccountInfoUsername.class, R.id.tv_edit_save, new int[] { R.id.et_edit_info_username }, "陈", "最少两个字符", "陈静怡", R.id.tv_info_username, "陈静怡" },
				{ R.id.ll_info_age, AccountInfoAge.class, R.id.tv_edit_save, new int[] { R.id.et_edit_info_age }, "105/99999999999", "年龄范围在0~104", "40", R.id.tv_info_age, "40" },
				{ R.id.ll_info_height, AccountInfoHeight.class, R.id.tv_edit_save, new int[] { R.id.et_edit_info_height }, "9/.", "身高范围在10cm~300cm", "165.5", R.id.tv_info_height, "165.5" },
				{ R.id.ll_info_weight, AccountInfoWeight.class, R.id.tv_edit_save, new int[] { R.id.et_edit_info_weight }, "501/.", "体重范围在0~500KG", "55", R.id.tv_info_weight, "55" },
				{ R.id.ll_info_pulse, AccountInfoPulse.class, R.id.tv_edit_save_pulse, new int[] { R.id.et_edit_info_pulse }, "600/.", "脉搏范围是0~500", "66", R.id.tv_info_2_pulse, "66" },
				{ R.id.ll_info_blood_sugar, AccountInfoBloodSugar.class, R.id.tv_edit_save, new int[] { R.id.et_edit_info_blood_sugar }, "6.2/.", "血糖范围是3.9～6.1mmol/L", "5.0", R.id.tv_info_2_blood_sugar, "5.0" },
				{ R.id.ll_info_blood_pressure, AccountInfoBloodPressure.class, R.id.tv_edit_save, new int[] { R.id.et_edit_blood_pressure_lower, R.id.et_edit_blood_pressure_high },
						"70 141/70 .", "收缩压在90－140mmHg", "70 110", R.id.tv_info_2_blood_pressure, "70~110" },
				{ R.id.ll_info_blood_lipid, AccountInfoBloodLipid.class, R.id.tv_edit_save,
						new int[] { R.id.et_edit_blood_lipid_tc, R.id.et_edit_blood_lipid_tri, R.id.et_edit_blood_lipid_ldl, R.id.et_edit_blood_lipid_hdl },
						"4 100 200 79/4 100 200 .", "高密度脂蛋白范围80-198mmol/L", "4 100 200 90", R.id.tv_info_2_blood_lipid, "已填" } };
		// Each case opens its editor, tries every refused value, then saves a valid one and checks
		// the profile row after a reload.
		for (Object[] k : cases) {
			// The class comes out of the Object array, so the cast is unchecked.
			Activity ed = click(info, info, (Integer) k[0], (Class<? extends Activity>) k[1]).get();
			int[] fields = (int[]) k[3];
			// Refused sets and the saved set are joined into one list; for age, "105/99999999999"
			// + "/" + "40" gives ["105", "99999999999", "40"], so passes 0 and 1 must be refused
			// and pass 2 saves.
			String[] sets = (k[4] + "/" + k[6]).split("/");
			for (int pass = 0; pass < sets.length; pass++) {
				// Editors with several fields take space-separated values in field order; for
				// blood pressure, "70 141" puts 70 in the lower field and 141 in the high field.
				String[] vals = sets[pass].split(" ");
				for (int i = 0; i < fields.length; i++) ((TextView) v(ed, fields[i])).setText(vals[i]);
				// The reset ensures that the toast checked below comes from this click alone.
				ShadowToast.reset();
				v(ed, (Integer) k[2]).performClick();
				// Every pass but the last must be refused at once: the refusal toast is shown and
				// the editor stays open.
				if (pass < sets.length - 1) {
					assertEquals(k[5], ShadowToast.getTextOfLatestToast());
					assertFalse(ed.isFinishing());
				}
			}
			// The last pass is valid; the editor finishes only after the save returns, so it is
			// waited for.
			TestUtil.waitFor(ed::isFinishing);
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// Restarting the profile makes it reload, and the row must then show the saved value
			// in its own format, such as "70~110" for blood pressure or "已填" for blood lipids.
			c.pause().stop().restart();
			TestUtil.waitFor(() -> k[8].equals(text(info, (Integer) k[7])));
			// The profile is brought back to resumed so that the next case clicks on an active
			// screen.
			c.start().resume();
		}
		// A refresh that fails on return (waited for by its post to the main looper, without running it early) keeps the loaded info for the editors.
		App.user.user_token = "bad";
		c.pause().stop().restart();
		// Spins for up to 15 seconds while the main looper has nothing queued, which ends once the
		// background refresh posts its result; the looper is not run here, so nothing executes
		// early.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) Thread.onSpinWait();
		// Runs the posted failure handling before the editor is opened.
		shadowOf(Looper.getMainLooper()).idle();
		// The age editor must still show "40" from the earlier save, taken from the profile data
		// already loaded.
		assertEquals("40", text(click(info, info, R.id.ll_info_age, AccountInfoAge.class).get(), R.id.et_edit_info_age));
	}

	@Test
	public void realNameEditorOpensOnlyWhileCertStatusIs202Or203() {
		openTab("u6");
		AccountWoInfor info = openInfo().get();
		// Before any application is sent, the real-name editor opens without restriction.
		click(info, info, R.id.ll_info_username, AccountInfoUsername.class);
		NutCertify n = new NutCertify();
		n.uid = "u6";
		n.user_token = "toku6";
		n.imagesList = new ArrayList<String>();
		// An application with no images is sent directly through Net, and the test expects the
		// status reply "200".
		assertEquals("200", Net.sendPostRequestCertification(n));
		// Each entry pairs a certification status with the toast that refuses the editor, or null
		// where the editor must open.
		String[][] expect = { { "201", "尚未审核不能修改真实名字" }, { "200", "认证成功不能修改真实名字" }, { "202", null } };
		for (String[] e : expect) {
			// The status is set directly on the backend, so each click reads it fresh from there.
			BackendServer.setCertStatus("u6", e[0]);
			if (e[1] == null) {
				click(info, info, R.id.ll_info_username, AccountInfoUsername.class);
			} else {
				v(info, R.id.ll_info_username).performClick();
				waitToast(e[1]);
				// A refused click must start no activity at all.
				assertNull(shadowOf(info).getNextStartedActivity());
			}
		}
	}

	@Test
	public void pickedPictureBecomesTheTabAvatar() {
		openTab("u6");
		ImageView iv = (ImageView) v(tab, R.id.iv_user_head_img);
		// u6 starts with no avatar, so the tab shows the placeholder icon.
		assertFalse(showsPicture(iv));
		iv.performClick();
		IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The gallery pick returns a content uri, and the app answers by starting a crop on it.
		shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra; the app uploads it and reports
		// success with a toast.
		shadowOf(main.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitToast("修改成功");
		String url = App.user.avatar;
		// The new avatar URL must point at the server's image path; the URL itself is the
		// assertion message.
		assertTrue(url, url != null && url.startsWith(UrlConst.host + "/img/"));
		// The URL is also saved under "login_avatar" so that a later start can restore it.
		assertEquals(url, App.getInstance().getValue("login_avatar", null));
		TestUtil.waitFor(() -> showsPicture(iv));

		// a pick still open when the screen turns comes back to a main screen with no account tab yet
		iv.performClick();
		IntentForResult again = shadowOf(main.get()).getNextStartedActivityForResult();
		// Recreating MainActivity leaves the pending pick without an account tab; delivering the
		// cancelled result must not throw, which is all this step checks.
		main.recreate();
		shadowOf(main.get()).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
	}

	/** Whether the view shows a loaded picture rather than the placeholder icon. */
	private static boolean showsPicture(ImageView iv) {
		// Any BitmapDrawable whose bitmap was not created from login_user_icon counts as a loaded
		// picture.
		return iv.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId() != R.drawable.login_user_icon;
	}

	@Test
	public void myNutritionistsListsFollowedAndOpensDetail() {
		openTab("u6");
		// u6 follows no nutritionist, so the list screen shows the "no data" toast and its empty
		// view.
		AccountWoNut empty = open(R.id.ll_account_wo_nut, AccountWoNut.class).get();
		waitToast("没有数据");
		assertEquals(View.VISIBLE, v(empty, R.id.xListView_empty_textview).getVisibility());

		// Logging in as u2 without a restart is enough here, because the new AccountWoNut reads
		// App.user when it is built.
		login("u2");
		AccountWoNut nuts = open(R.id.ll_account_wo_nut, AccountWoNut.class).get();
		ListView lv = (ListView) v(nuts, R.id.lv_account_wo_nut);
		// u2 follows two nutritionists; the count is waited for because the list loads
		// asynchronously.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 2);
		// Clicks the second row (position 1) using a row view built by the adapter.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent i = next(nuts, BangBangDetailNutritioner.class).getIntent();
		// The detail screen gets the followed nutritionist's nId in the requestParam extra; here
		// the second row is n3.
		assertEquals("/?nId=n3", i.getStringExtra("requestParam"));
	}

	@Test
	public void settingsFeedbackAboutClearCacheAndLogout() throws Exception {
		openTab("u1");
		AccountSetting set = open(R.id.iv_setting, AccountSetting.class).get();
		// Feedback opens the Umeng FeedbackActivity.
		click(set, set, R.id.ll_set_feedback, FeedbackActivity.class);
		AccountSetAbout about = click(set, set, R.id.ll_set_about, AccountSetAbout.class).get();
		about.findViewById(R.id.iv_leftImg_back).performClick();
		assertTrue(about.isFinishing());

		ImageLoader il = ImageLoader.getInstance();
		// Seeds both image caches, a bitmap in memory and an empty file in the disc cache, so that
		// clearing can be seen on each.
		il.getMemoryCache().put("k", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		File f = il.getDiscCache().get("http://x/a.png");
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		il.getDiscCache().put("http://x/a.png", f);
		// Clearing runs synchronously: the toast, the empty memory cache and the deleted file are
		// checked immediately.
		v(set, R.id.ll_setting_cache).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(il.getMemoryCache().keys().isEmpty());
		assertFalse(f.exists());

		App app = App.getInstance();
		// A saved uid is stored first so that logging out can be seen clearing it.
		app.saveValue("login_uid", "u1");
		// Quitting opens AccountLogin, finishes settings, sets App.user to null and overwrites the
		// saved uid with "".
		click(set, set, R.id.tv_set_quit, AccountLogin.class);
		assertTrue(set.isFinishing());
		assertNull(App.user);
		assertEquals("", app.getValue("login_uid", null));
		// After a restart, the tab shows the login row again.
		main.pause().stop().restart();
		assertEquals(View.VISIBLE, v(tab, R.id.ll_account_login_action).getVisibility());
	}

	@Test
	public void wxEntryOpensAndCloses() {
		// The explicit component name targets WXEntryActivity in the app's package; the activity
		// finishes right after setup.
		Intent i = new Intent().setClassName("com.brilevex.bb", WXEntryActivity.class.getName());
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
	}
}
