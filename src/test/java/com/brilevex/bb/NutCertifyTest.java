/*
 * Walks the nutritionist certification screen AccountNutCertify as user u6 against the local
 * server: filling and sending an application, seeing it again locked or editable by review status,
 * and the form's refusals. setUp logs u6 in directly through App and has the shadow environment
 * report external storage as mounted; open reaches the screen through MainActivity's account tab
 * and waits for the status toast the screen shows once loaded. Picture requests are answered
 * through the activity's shadow: gallery requests get a PNG file uri, and camera requests get a
 * JPEG written to the requested output path and then a crop result. Review status changes go
 * directly to BackendServer.setCertStatus.
 */
package com.brilevex.bb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.activity.AccountNutCertify;
import com.brilevex.bb.actwo.AccountNutCertUsername;
import com.brilevex.bb.model.Regist;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Applying for nutritionist certification. */
@RunWith(RobolectricTestRunner.class)
public class NutCertifyTest {
	private AccountNutCertify act;

	@Before
	public void setUp() {
		TestUtil.startServer();
		Regist u = new Regist();
		u.uid = "u6";
		u.user_token = "toku6";
		App.user = u;
		App.user_type = "0";
		// External storage reads as mounted for the whole test, including the camera step that
		// writes to the output path the screen gives.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the screen from the account tab's row and waits for the status toast. */
	private void open(String toast) {
		ShadowToast.reset();
		// The screen is reached from the account tab's row so that it is opened with the intent
		// the app builds.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_account).performClick();
		main.findViewById(R.id.ll_nut_certify).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountNutCertify.class.getName(), i.getComponent().getClassName());
		act = Robolectric.buildActivity(AccountNutCertify.class, i).setup().get();
		// Each status has its own toast, such as not yet submitted or under review, which marks
		// the end of loading.
		TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void click(int id) {
		act.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView) act.findViewById(R.id.gridview_nut_certify);
	}

	/** Answers the gallery request the screen just started with a small PNG. */
	private void pickFromGallery() throws Exception {
		click(R.id.tv_local_photo);
		// The gallery option starts a GET_CONTENT request for a result.
		IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
		// A real 40×30 PNG in the cache directory, so the screen can decode the picked file.
		File f = File.createTempFile("pic", ".png", act.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Takes a certificate photo: the camera writes the file it was given, the crop returns a thumbnail. */
	private void addCertificateByCamera() throws Exception {
		GridView g = grid();
		// The grid's last cell is the add cell: its count is the pictures plus one.
		int last = g.getAdapter().getCount() - 1;
		g.performItemClick(null, last, last);
		click(R.id.tv_camera);
		IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		// The camera is simulated by writing a JPEG to the output uri the screen put in the
		// request.
		try (FileOutputStream out = new FileOutputStream(((Uri) req.intent.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// No data intent, since the picture is in the file; the screen then starts a crop on it.
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, null);
		req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", req.intent.getAction());
		// The crop returns a 64×64 bitmap in the "data" extra, which becomes the new certificate
		// picture.
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
	}

	private void addCertificate() throws Exception {
		GridView g = grid();
		int last = g.getAdapter().getCount() - 1;
		g.performItemClick(null, last, last);
		pickFromGallery();
	}

	private void submit(String toast) {
		ShadowToast.reset();
		click(R.id.tv_nut_certify_submit);
		TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the form of a new applicant with the given number of certificate pictures. */
	private void fill(int pictures) throws Exception {
		// A new applicant's name shows as unfilled.
		assertEquals("未填", text(R.id.tv_nut_certify_name));
		// The head image is chosen from the gallery.
		click(R.id.ll_nut_certify_head_img_plane);
		pickFromGallery();
		click(R.id.ll_nut_cert_username);
		IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		// The name editor is started for a result; its result code and intent are passed back to
		// the screen by hand.
		AccountNutCertUsername name = Robolectric.buildActivity(AccountNutCertUsername.class, req.intent).setup().get();
		((EditText) name.findViewById(R.id.et_nutCertUsername)).setText("陈静");
		name.findViewById(R.id.tv_edit_save).performClick();
		assertTrue(name.isFinishing());
		shadowOf(act).receiveResult(req.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("陈静", text(R.id.tv_nut_certify_name));
		// Phone visibility is set to not public through the chooser's option and confirmation.
		click(R.id.ll_nut_certify_phone);
		click(R.id.tv_no_public_text);
		click(R.id.tv_public_makesuer);
		assertEquals("不公开", text(R.id.tv_public_text_is));
		// Two specialties are selected, the most allowed; a third is refused in
		// missingFieldsAndLimitsAreRefused.
		click(R.id.tv_love_04);
		click(R.id.tv_love_01);
		type(R.id.et_good_01, "控糖");
		type(R.id.et_good_02, "减脂");
		type(R.id.et_idcard_number, "110101199001011234");
		type(R.id.et_certcard_number, "CN-2024-0001");
		type(R.id.et_nut_certify_intro, "十年临床营养经验");
		for (int k = 0; k < pictures; k++) addCertificate();
		// The grid holds the pictures plus the add cell, so four pictures give five cells.
		assertEquals(pictures + 1, grid().getAdapter().getCount());
	}

	private void type(int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	private void apply() throws Exception {
		open("未提交认证");
		// Four gallery pictures and one camera picture make five certificates, the required
		// number.
		fill(4);
		addCertificateByCamera();
		submit("提交成功");
	}

	/** The stored application is back in the form, pictures included; editable or locked. */
	private void assertShown(boolean editable) {
		// Six cells are the five stored pictures and the add cell; the head image counts as loaded
		// once its drawable class is RoundedDrawable, matched by simple name.
		TestUtil.waitFor(() -> grid().getAdapter().getCount() == 6
				&& ((ImageView) act.findViewById(R.id.iv_nut_certify_headImg)).getDrawable().getClass().getSimpleName().equals("RoundedDrawable"));
		assertEquals("陈静", text(R.id.tv_nut_certify_name));
		assertEquals("不公开", text(R.id.tv_public_text_is));
		assertTrue(act.findViewById(R.id.tv_love_01).isSelected() && act.findViewById(R.id.tv_love_04).isSelected());
		assertEquals("控糖 减脂", text(R.id.et_good_01) + " " + text(R.id.et_good_02));
		assertEquals("110101199001011234", text(R.id.et_idcard_number));
		assertEquals("CN-2024-0001", text(R.id.et_certcard_number));
		assertEquals("十年临床营养经验", text(R.id.et_nut_certify_intro));
		// These inputs and the submit button are enabled only when the application may be edited.
		for (int id : new int[] { R.id.ll_nut_cert_username, R.id.tv_love_02, R.id.et_nut_certify_intro, R.id.gridview_nut_certify, R.id.tv_nut_certify_submit })
			assertEquals(editable, act.findViewById(id).isEnabled());
	}

	@Test
	public void notAppliedSubmitsApplication() throws Exception {
		apply();
		// After sending, the button reads "already submitted" and is disabled.
		assertEquals("已经提交", text(R.id.tv_nut_certify_submit));
		assertFalse(act.findViewById(R.id.tv_nut_certify_submit).isEnabled());
	}

	@Test
	public void underReviewAndCertifiedShowApplicationLocked() throws Exception {
		apply();
		// Reopened after sending, the application is under review and shown locked.
		open("尚未审核");
		assertEquals("审核中", text(R.id.tv_nut_certify_submit));
		assertShown(false);
		// A backend status of "200" means certified, and the form stays locked.
		BackendServer.setCertStatus("u6", "200");
		open("认证成功");
		assertEquals("认证成功", text(R.id.tv_nut_certify_submit));
		assertShown(false);
	}

	@Test
	public void rejectedShowsApplicationAndSubmitsAgain() throws Exception {
		apply();
		// Status "202" means rejected: the stored application is shown editable and can be sent
		// again.
		BackendServer.setCertStatus("u6", "202");
		open("审核未通过");
		assertShown(true);
		type(R.id.et_nut_certify_intro, "十二年临床营养经验");
		click(R.id.ll_nut_certify_head_img_plane);
		pickFromGallery();
		submit("提交成功");
		open("尚未审核");
		// After the second submission, the screen shows the new intro and still five pictures.
		TestUtil.waitFor(() -> text(R.id.et_nut_certify_intro).equals("十二年临床营养经验") && grid().getAdapter().getCount() == 6);
		assertEquals("不公开", text(R.id.tv_public_text_is));
	}

	@Test
	public void missingFieldsAndLimitsAreRefused() throws Exception {
		open("未提交认证");
		// With nothing filled in, the head image is the first field asked for.
		submit("请选择头像");
		fill(4);
		// A third specialty is refused with a toast.
		click(R.id.tv_love_02);
		assertEquals("最多选2种", ShadowToast.getTextOfLatestToast());
		type(R.id.et_idcard_number, "");
		submit("请输入身份证号");
		type(R.id.et_idcard_number, "110101199001011234");
		type(R.id.et_certcard_number, "");
		submit("请输入证件号码");
		type(R.id.et_certcard_number, "CN-2024-0001");
		// Four pictures are refused, since five are required.
		submit("请选择你的5张证书照片");
		addCertificate();
		// Position 5 is the add cell after five pictures; tapping it is refused with the "at most
		// five" toast.
		grid().performItemClick(null, 5, 5);
		assertEquals("最多五张", ShadowToast.getTextOfLatestToast());
	}
}
