/*
 * Builds the user account panel inside MainActivity. When logged in, the header shows the avatar,
 * the name and a benefits figure; when logged out, it shows a login row; other entries open
 * further screens. onRestart refreshes the header from App.user and fetches benefits on a worker
 * thread, posting the result through mHandler. Changing the avatar is a chain driven by the host
 * activity: a gallery pick returns with PHOTOZOOM to onActivityResult, which launches a crop that
 * returns with PHOTORESOULT to onCropResult, which uploads the bitmap and refreshes on success.
 */
package com.brilevex.bb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilevex.bb.App;
import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.activity.AccountLogin;
import com.brilevex.bb.activity.AccountNutCertify;
import com.brilevex.bb.activity.AccountPact;
import com.brilevex.bb.activity.AccountSetting;
import com.brilevex.bb.activity.AccountWoInfor;
import com.brilevex.bb.actwo.AccountQrcode;
import com.brilevex.bb.actwo.AccountWoNut;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 账户（用户）
 */
public class AccountLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * 本地相册和裁剪的请求码
	 */
	public static final int PHOTOZOOM = 11;
	/**
	 * Request code for the crop result. The host must route results with this code to onCropResult
	 * and results with PHOTOZOOM to onActivityResult.
	 */
	public static final int PHOTORESOULT = 3;

	private View view;
	private Context context;
	private MainActivity activity;
	private Handler mHandler;

	/**
	 * Public and assigned from outside. The letter-panel click cases dereference it, so it must be
	 * set before the ll_nut_certify_letter row is tapped.
	 */
	public FrameLayout fl_letter_panel;

	private ImageView iv_setting, iv_user_head_img;
	private TextView tv_username, tv_wo_infor, tv_002_money;
	private LinearLayout ll_account_login_action, ll_account_wo_nut, ll_pact, ll_nut_certify, ll_nut_certify_letter;

	public AccountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	public AccountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public AccountLayout(Context context) {
		super(context);
		initAct(context);
	}

	private void initAct(Context context) {
		mHandler = new Handler();
		// The cast requires the hosting context to be a MainActivity, whose startActivityForResult
		// receives the gallery and crop results.
		activity = (MainActivity) context;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.account_view, null);
		addView(view);
		initView();
		// Called at construction so the header matches App.user before it is first displayed.
		onRestart();
	}

	private void initView() {
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_user_head_img = (ImageView) view.findViewById(R.id.iv_user_head_img);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_wo_infor = (TextView) view.findViewById(R.id.tv_wo_infor);
		tv_002_money = (TextView) view.findViewById(R.id.tv_002_money);
		ll_account_login_action = (LinearLayout) view.findViewById(R.id.ll_account_login_action);
		ll_account_wo_nut = (LinearLayout) view.findViewById(R.id.ll_account_wo_nut);
		ll_pact = (LinearLayout) view.findViewById(R.id.ll_pact);
		ll_nut_certify = (LinearLayout) view.findViewById(R.id.ll_nut_certify);
		ll_nut_certify_letter = (LinearLayout) view.findViewById(R.id.ll_nut_certify_letter);

		iv_setting.setOnClickListener(this);
		iv_user_head_img.setOnClickListener(this);
		tv_wo_infor.setOnClickListener(this);
		ll_account_login_action.setOnClickListener(this);
		ll_account_wo_nut.setOnClickListener(this);
		ll_pact.setOnClickListener(this);
		ll_nut_certify.setOnClickListener(this);
		ll_nut_certify_letter.setOnClickListener(this);
	}

	/**
	 * 登陆、退出、修改之后刷新头部
	 */
	public void onRestart() {
		// The two sets of views are mutually exclusive: the login row shows exactly when App.user
		// is null, and the avatar, name and info link show otherwise.
		int visible = App.user == null ? View.GONE : View.VISIBLE;
		ll_account_login_action.setVisibility(App.user == null ? View.VISIBLE : View.GONE);
		iv_user_head_img.setVisibility(visible);
		tv_username.setVisibility(visible);
		tv_wo_infor.setVisibility(visible);
		if (App.user == null) {
			// Resets the benefits figure so an earlier user's amount does not stay after logout.
			// The avatar and name keep their old content but are hidden.
			tv_002_money.setText("0");
			return;
		}
		ImageLoader.getInstance().displayImage(App.user.avatar, iv_user_head_img,
				App.getInstance().setDisplayImageOptions());
		tv_username.setText(App.user.username);
		// Benefits are fetched again on every refresh, with the uid and token passed in the query
		// string.
		executeAsyncTaskMyBenefits("?uid=" + App.user.uid + "&user_token=" + App.user.user_token);
	}

	private void start(Class<?> cls) {
		// 未登录先登录
		context.startActivity(new Intent(context, App.user == null ? AccountLogin.class : cls));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			// Settings opens whatever the login state, unlike the entries routed through start.
			context.startActivity(new Intent(context, AccountSetting.class));
			break;
		case R.id.ll_account_login_action:
			start(AccountLogin.class);
			break;
		case R.id.tv_wo_infor:
			start(AccountWoInfor.class);
			break;
		case R.id.ll_account_wo_nut:
			start(AccountWoNut.class);
			break;
		case R.id.ll_nut_certify:
			start(AccountNutCertify.class);
			break;
		case R.id.ll_pact:
			start(AccountPact.class);
			break;
		case R.id.ll_nut_certify_letter:
			// The panel's two buttons get their listeners each time it opens, so their clicks come
			// back into this same onClick.
			fl_letter_panel.setVisibility(View.VISIBLE);
			fl_letter_panel.findViewById(R.id.ll_letter_qrcode_action).setOnClickListener(this);
			fl_letter_panel.findViewById(R.id.tv_letter_cancel).setOnClickListener(this);
			break;
		case R.id.ll_letter_qrcode_action:
			fl_letter_panel.setVisibility(View.GONE);
			context.startActivity(new Intent(context, AccountQrcode.class));
			break;
		case R.id.tv_letter_cancel:
			fl_letter_panel.setVisibility(View.GONE);
			break;
		case R.id.iv_user_head_img:
			/* 本地相册照片 */
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// The gallery result comes back to MainActivity with request code PHOTOZOOM, not to
			// this view directly.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AccountNutCertify.IMAGE_UNSPECIFIED);
			activity.startActivityForResult(intent, PHOTOZOOM);
			break;
		default:
			break;
		}
	}

	/**
	 * 选取照片之后裁剪
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTOZOOM && resultCode == Activity.RESULT_OK && data != null) {
			// The URI of the picked image goes straight into the crop request. A cancelled pick or
			// missing data ends the chain here.
			startPhotoZoom(data.getData());
		}
	}

	/**
	 * 裁剪之后上传头像
	 */
	public void onCropResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not read here; only the request code and the presence of extras decide
		// whether to continue.
		if (requestCode != PHOTORESOULT || data == null || data.getExtras() == null) {
			return;
		}
		// Because startPhotoZoom sets return-data, the crop hands back the bitmap itself under the
		// "data" extra.
		Bitmap photo = data.getExtras().getParcelable("data");
		if (photo != null) {
			// JSON字符串里不能有换行
			executeAsyncTaskEditAvatar(AccountNutCertify.bitmapToString(photo).replace("\n", ""));
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, AccountNutCertify.IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 64x64 pixels. With return-data true, the result comes back
		// inline in the result Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 我的福利
	 */
	private void executeAsyncTaskMyBenefits(final String requestParam) {
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// args[1] holds the figure shown as benefits. A null array or a null element
				// leaves the previous text in place.
				final String[] args = Net.sendGetRequestMyBenefitsAction(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (args != null && args[1] != null) {
							tv_002_money.setText(args[1]);
						}
					}
				});
			}
		});
	}

	/**
	 * 修改头像
	 */
	private void executeAsyncTaskEditAvatar(final String avatar) {
		// The dialog blocks interaction until the upload ends and is dismissed on both outcomes.
		final Dialog dialog = CustomDialog.createDialog(context, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The avatar is sent as a hand-built JSON member of the form "avatar":"<string>",
				// which is why newlines were stripped before this call.
				final String status = Net.sendPostRequestEditInfo(App.user.uid, App.user.user_token,
						"\"avatar\":\"" + avatar + "\"");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if ("200".equals(status)) {
							App.getInstance().showToast("修改成功");
							// On success onRestart runs again, which reloads the avatar from
							// App.user.avatar and fetches benefits again.
							onRestart();
						} else {
							App.getInstance().showToast("修改失败");
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
}
