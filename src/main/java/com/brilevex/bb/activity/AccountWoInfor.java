/*
 * Shows the signed-in user's profile and health readings, and lets the user change gender inline
 * or open a separate editor screen for each other field. On creation it loads the profile on a
 * background thread and keeps the result in info. A "200" message to mHandler then fills every
 * label from info, showing 未填 for blank values. Gender is picked with a man/woman toggle kept in
 * isMan and saved on confirm. Each time the activity restarts, for example on return from an
 * editor, the profile is fetched again without a dialog and shown only if the fetch succeeds.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.actwo.AccountInfoAge;
import com.brilevex.bb.actwo.AccountInfoBloodLipid;
import com.brilevex.bb.actwo.AccountInfoBloodPressure;
import com.brilevex.bb.actwo.AccountInfoBloodSugar;
import com.brilevex.bb.actwo.AccountInfoHeight;
import com.brilevex.bb.actwo.AccountInfoPulse;
import com.brilevex.bb.actwo.AccountInfoUsername;
import com.brilevex.bb.actwo.AccountInfoWeight;
import com.brilevex.bb.model.AccountGetInfo;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives the clicks of every clickable view in the layout and dispatches them by view id in
 * onClick.
 */
public class AccountWoInfor extends Activity implements View.OnClickListener {
	//blood_pressure
	private TextView tv_info_2_blood_pressure;
	//pulse
	private TextView tv_info_2_pulse;
	//blood_lipid
	private TextView tv_info_2_blood_lipid;
	//blood_sugar
	private TextView tv_info_2_blood_sugar;	

	//返回
	private ImageView iv_wo_infor_back;

	//个人资料
	private TextView tv_info_username, tv_info_male, tv_info_age, tv_info_height, tv_info_weight;
	/**
	 * tv_man and tv_woman pick a gender inside the ll_info_male_choose panel; tv_male_makesuer
	 * saves the pick and tv_male_cancel only hides the panel.
	 */
	private TextView tv_man, tv_woman, tv_male_makesuer, tv_male_cancel;
	
	private LinearLayout ll_info_username, ll_info_male, ll_info_male_choose, ll_info_age, ll_info_height;
	private LinearLayout ll_info_weight, ll_info_blood_pressure, ll_info_pulse, ll_info_blood_lipid, ll_info_blood_sugar;

	/**
	 * Selection markers under the man (up) and woman (down) options; only the one for the current
	 * choice is visible.
	 */
	private View view_up, view_down;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_wo_infor);
		MobclickAgent.onEvent(this, "Event_MyInfo");
		initView();
	}

	/**
	 * Indexed by the server's gender code: 0 unknown, 1 男, 2 女. The same codes 1 and 2 are sent
	 * back on save.
	 */
	private String[] male = { "未知", "男", "女" };

	private void initView() {
		tv_info_2_blood_pressure = (TextView) findViewById(R.id.tv_info_2_blood_pressure);
		tv_info_2_pulse = (TextView) findViewById(R.id.tv_info_2_pulse);
		tv_info_2_blood_lipid = (TextView) findViewById(R.id.tv_info_2_blood_lipid);
		tv_info_2_blood_sugar = (TextView) findViewById(R.id.tv_info_2_blood_sugar);
		iv_wo_infor_back = (ImageView) findViewById(R.id.iv_wo_infor_back);

		tv_info_username = (TextView) findViewById(R.id.tv_info_username);
		tv_info_male = (TextView) findViewById(R.id.tv_info_male);
		tv_info_age = (TextView) findViewById(R.id.tv_info_age);
		tv_info_height = (TextView) findViewById(R.id.tv_info_height);
		tv_info_weight = (TextView) findViewById(R.id.tv_info_weight);
		tv_male_makesuer = (TextView) findViewById(R.id.tv_male_makesuer);
		tv_male_cancel = (TextView) findViewById(R.id.tv_male_cancel);

		ll_info_username = (LinearLayout) findViewById(R.id.ll_info_username);
		ll_info_male = (LinearLayout) findViewById(R.id.ll_info_male);
		ll_info_male_choose = (LinearLayout) findViewById(R.id.ll_info_male_choose);
		ll_info_age = (LinearLayout) findViewById(R.id.ll_info_age);
		ll_info_height = (LinearLayout) findViewById(R.id.ll_info_height);
		ll_info_weight = (LinearLayout) findViewById(R.id.ll_info_weight);
		ll_info_blood_pressure = (LinearLayout) findViewById(R.id.ll_info_blood_pressure);
		ll_info_pulse = (LinearLayout) findViewById(R.id.ll_info_pulse);
		ll_info_blood_lipid = (LinearLayout) findViewById(R.id.ll_info_blood_lipid);
		ll_info_blood_sugar = (LinearLayout) findViewById(R.id.ll_info_blood_sugar);

		view_up = findViewById(R.id.view_up);
		view_down = findViewById(R.id.view_down);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_woman = (TextView) findViewById(R.id.tv_woman);
		
		// Each row is registered both as its layout and as its value label, and onClick maps both
		// ids to the same case, so a tap anywhere on the row has the same effect.
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);
		
		ll_info_username.setOnClickListener(this);
		ll_info_male.setOnClickListener(this);
		ll_info_male_choose.setOnClickListener(this);
		ll_info_age.setOnClickListener(this);
		ll_info_height.setOnClickListener(this);
		ll_info_weight.setOnClickListener(this);
		ll_info_blood_pressure.setOnClickListener(this);
		ll_info_pulse.setOnClickListener(this);
		ll_info_blood_lipid.setOnClickListener(this);
		ll_info_blood_sugar.setOnClickListener(this);
		
		iv_wo_infor_back.setOnClickListener(this);
		tv_info_username.setOnClickListener(this);
		tv_info_male.setOnClickListener(this);
		tv_info_age.setOnClickListener(this);
		tv_info_height.setOnClickListener(this);
		tv_info_weight.setOnClickListener(this);
		tv_male_makesuer.setOnClickListener(this);
		tv_male_cancel.setOnClickListener(this);
		
		// Must run after the views are bound, because the handler writes into these fields once
		// the response arrives.
		executeAsyncTaskGetInfo();
		
	}

	/**
	 * 获取认证状态
	 */
	private void executeAsyncTaskCertStatus(final String uid,final String user_token) {
		// The modal dialog stays up until the main-thread callback below dismisses it.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		// The request runs off the main thread; its result comes back through mHandler.post, so
		// the view and toast work below runs on the main thread.
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final String status_code = Net.sendGetRequestCertStatus(uid, user_token);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Codes 200 and 201 refuse the edit with a toast, 202 and 203 open the
						// name editor, and null or any other code does nothing apart from closing
						// the dialog.
						if (status_code != null) {
							if ("200".equals(status_code)) {
							    App.getInstance().showToast("认证成功不能修改真实名字");
							} else if ("201".equals(status_code)) {
							    App.getInstance().showToast("尚未审核不能修改真实名字");
							} else if ("202".equals(status_code)) {
								Intent intentUsername = new Intent(AccountWoInfor.this,AccountInfoUsername.class);
								intentUsername.putExtra("info", info);
								startActivity(intentUsername);
							} else if ("203".equals(status_code)) {
								Intent intentUsername = new Intent(AccountWoInfor.this,AccountInfoUsername.class);
								intentUsername.putExtra("info", info);
								startActivity(intentUsername);
							}
						}
						// Runs on every path, including a null status, so the dialog never stays
						// open.
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wo_infor_back:
			finish();
			break;
		case R.id.tv_info_username:
		case R.id.ll_info_username:
		{
			// The name editor is not opened here directly; it opens only after the certification
			// check allows it.
			String uid = App.user.uid;
			String user_token = App.user.user_token;
			executeAsyncTaskCertStatus(uid, user_token);
		}
			break;
		case R.id.tv_info_male:
		case R.id.ll_info_male:
			// Tapping the gender row toggles the chooser panel: a second tap hides it again.
			if (ll_info_male_choose.isShown()) {
				ll_info_male_choose.setVisibility(View.GONE);
			} else {
				ll_info_male_choose.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_info_age:
		case R.id.ll_info_age:
			{
				Intent intentAge = new Intent(this,AccountInfoAge.class);
				// Each editor receives the whole info object as an extra. If no load has finished
				// yet, or the first load returned null, that extra is null.
				intentAge.putExtra("info", info);
				startActivity(intentAge);
			}
			break;
		case R.id.tv_info_height:
		case R.id.ll_info_height:
		{
			Intent intent_height = new Intent(this,AccountInfoHeight.class);
			intent_height.putExtra("info", info);
			startActivity(intent_height);
		}
			break;
		case R.id.tv_info_weight:
		case R.id.ll_info_weight:
			{
				Intent intent_weight = new Intent(this,AccountInfoWeight.class);
				intent_weight.putExtra("info", info);
				startActivity(intent_weight);
			}
			break;
		case R.id.ll_info_blood_pressure:
			{
				Intent intent_blood_pressure = new Intent(this,AccountInfoBloodPressure.class);
				intent_blood_pressure.putExtra("info", info);
				startActivity(intent_blood_pressure);
			}
			break;
		case R.id.ll_info_pulse:
		{
			Intent intent_pulse = new Intent(this,AccountInfoPulse.class);
			intent_pulse.putExtra("info", info);
			startActivity(intent_pulse);
		}
			break;
		case R.id.ll_info_blood_lipid:
		{
			Intent intent_blood_lipid = new Intent(this,AccountInfoBloodLipid.class);
			intent_blood_lipid.putExtra("info", info);
			startActivity(intent_blood_lipid);
		}
			break;
		case R.id.ll_info_blood_sugar:
		{
			Intent intent_blood_sugar = new Intent(this,AccountInfoBloodSugar.class);
			intent_blood_sugar.putExtra("info", info);
			startActivity(intent_blood_sugar);
		}
			break;
		case R.id.tv_male_cancel:
			ll_info_male_choose.setVisibility(View.GONE);
			break;
		case R.id.tv_male_makesuer:
			// Converts the toggle into the server's gender code; for example, choosing 女 gives m =
			// 2.
			int m;
			if (isMan){
				m = 1;
			}else{
				m = 2;
			}
			ll_info_male_choose.setVisibility(View.GONE);
			// Sends a bare JSON key/value fragment such as "male":2. The label is only updated
			// later, once the server answers.
			executeAsyncTaskEditInfo("\"male\":" + m);
			break;
		case R.id.tv_man:
			// Only the local choice and its highlight change here; nothing is saved until the
			// confirm tap.
			isMan = true;
			view_up.setVisibility(View.VISIBLE);
			view_down.setVisibility(View.INVISIBLE);
			tv_man.setTextColor(Color.parseColor("#000000"));
			tv_woman.setTextColor(Color.parseColor("#cccccc"));
			break;
		case R.id.tv_woman:
			isMan = false;
			view_up.setVisibility(View.INVISIBLE);
			view_down.setVisibility(View.VISIBLE);
			tv_man.setTextColor(Color.parseColor("#cccccc"));
			tv_woman.setTextColor(Color.parseColor("#000000"));
			break;
		default:
			break;
		}
	}

	private AccountGetInfo info;
	/**
	 * Also set from the loaded profile, and read both when saving and when relabelling after a
	 * successful save.
	 */
	public boolean isMan = true;// 默认是男输入框

	/**
	 * Message 200 is the only message handled: it renders info into the labels. Runnables posted
	 * to this handler also run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (info != null) {
					// Treats null, blank, and the literal text "null" as not filled; the same
					// three-part test is repeated for every field below.
					if(info.realname != null &&!"".equals(info.realname.trim()) && !"null".equals(info.realname.trim())){
						try {
							tv_info_username.setText(info.realname);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_username.setText("未填");
						}
					}else{
						tv_info_username.setText("未填");
					}
					// Stays 0 when the gender is blank, so neither branch below runs and the
					// chooser keeps its current state.
					int index = 0 ;
					if(info.male != null &&!"".equals(info.male.trim()) && !"null".equals(info.male.trim())){
						try {
							// A code outside 0..2 parses but fails on the array read, so the label
							// shows 未填 while index keeps the parsed value. For example, "3" leaves
							// index at 3, which matches neither branch below.
							index = Integer.parseInt(info.male);
							tv_info_male.setText(male[index]);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_male.setText("未填");
						}
					}else{
						tv_info_male.setText("未填");
					}
					// Syncs the chooser with the loaded gender so that opening the panel shows the
					// stored choice.
					if (index == 1) {
						isMan = true;
						view_up.setVisibility(View.VISIBLE);
						view_down.setVisibility(View.INVISIBLE);
						tv_man.setTextColor(Color.parseColor("#000000"));
						tv_woman.setTextColor(Color.parseColor("#cccccc"));
					} else if (index == 2) {
						isMan = false;
						view_up.setVisibility(View.INVISIBLE);
						view_down.setVisibility(View.VISIBLE);
						tv_man.setTextColor(Color.parseColor("#cccccc"));
						tv_woman.setTextColor(Color.parseColor("#000000"));
					}
					if(info.age != null &&!"".equals(info.age.trim()) && !"null".equals(info.age.trim())){
						try {
							tv_info_age.setText(info.age);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_age.setText("未填");
						}
					}else{
						tv_info_age.setText("未填");
					}
					if(info.height != null &&!"".equals(info.height.trim()) && !"null".equals(info.height.trim())){
						try {
							tv_info_height.setText(info.height);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_height.setText("未填");
						}
					}else{
						tv_info_height.setText("未填");
					}
					if(info.weight != null &&!"".equals(info.weight.trim()) && !"null".equals(info.weight.trim())){
						try {
							tv_info_weight.setText(info.weight);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_weight.setText("未填");
						}
					}else{
						tv_info_weight.setText("未填");
					}
					// Both values must be present, else the unfilled label shows.
					if(info.blood_pressure_lower != null &&!"".equals(info.blood_pressure_lower.trim()) && !"null".equals(info.blood_pressure_lower.trim())
							&& info.blood_pressure_high != null &&!"".equals(info.blood_pressure_high.trim()) && !"null".equals(info.blood_pressure_high.trim())){
						try {
							// Shown as a range: a lower value of 70 and a high value of 110
							// display as 70~110.
							tv_info_2_blood_pressure.setText(info.blood_pressure_lower+"~"+info.blood_pressure_high);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_2_blood_pressure.setText("未填");
						}
					}else{
						tv_info_2_blood_pressure.setText("未填");
					}
					if(info.blood_sugar != null &&!"".equals(info.blood_sugar.trim()) && !"null".equals(info.blood_sugar.trim())){
						try {
							tv_info_2_blood_sugar.setText(info.blood_sugar+"");
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_2_blood_sugar.setText("未填");
						}
					}else{
						tv_info_2_blood_sugar.setText("未填");
					}
					if(info.blood_lipid_hdl != null &&!"".equals(info.blood_lipid_hdl.trim()) && !"null".equals(info.blood_lipid_hdl.trim())){
						try {
							// Only the HDL value is checked, and the label shows just the 已填
							// marker rather than a number.
							tv_info_2_blood_lipid.setText("已填");
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_2_blood_lipid.setText("未填");
						}
					}else{
						tv_info_2_blood_lipid.setText("未填");
					}
					if(info.pulse != null &&!"".equals(info.pulse.trim()) && !"null".equals(info.pulse.trim())){
						try {
							// Like age, height, and weight, the pulse is shown as the raw server
							// text, with no unit added.
							tv_info_2_pulse.setText(info.pulse);
						} catch (Exception e) {
							e.printStackTrace();
							tv_info_2_pulse.setText("未填");
						}
					}else{
						tv_info_2_pulse.setText("未填");
					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取个人资料
	 */
	private void executeAsyncTaskGetInfo() {
		// Only the first load shows the modal dialog; the restart refresh runs without one.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uid = App.user.uid;
				// Sends the user id and token as a query string, for example
				// ?uid=42&user_token=abc.
				String requestParam = "?uid=" + uid + "&user_token="
				+ App.user.user_token;
				// Overwrites info with whatever the call returns, including null, before the
				// main-thread check below runs.
				info = Net.sendGetRequestAccountGetInfo(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (info != null) {
							if ("200".equals(info.status)) {
								// Rendering is routed through handleMessage, so both load paths
								// share the same display code.
								mHandler.sendEmptyMessage(200);
							}
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 修改个人资料应答
	 *
	 */
	private void executeAsyncTaskEditInfo(final String requestParam) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uid = App.user.uid;
				// Returns a status string, which the callback checks for emptiness first and then
				// compares with known codes.
				final String status = Net.sendPostRequestEditInfo(uid,App.user.user_token, requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty or null status means no usable reply and gets its own toast,
						// separate from the server error codes.
						if (!TextUtils.isEmpty(status)) {
							if ("200".equals(status)) {
							    App.getInstance().showToast("修改成功");
							// The label is taken from the local isMan choice rather than from
							// re-read server data.
							if (isMan) {
								tv_info_male.setText("男");
							} else {
								tv_info_male.setText("女");
							}
						} else if ("401".equals(status)) {
						    App.getInstance().showToast("手机号未注册");
						} else {
						    App.getInstance().showToast("失败");
						}
					} else {
					    App.getInstance().showToast("获取数据失败");
					}
					// Closes the dialog on every outcome, success or failure.
					dialog.dismiss();
				}
			});

			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs whenever the activity comes back to the foreground, so values saved in an editor
		// screen show here without a manual reload.
		executeAsyncTaskRefreshInfo();
	}
	
	/**
	 * 获取个人资料
	 */
	private void executeAsyncTaskRefreshInfo() {
		// No dialog is shown, so the screen stays usable while the refresh runs.
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String uid = App.user.uid;
				String requestParam = "?uid=" + uid + "&user_token="
				+ App.user.user_token;
				// A failed refresh keeps the info already shown, which the editors are given.
				final AccountGetInfo newInfo = Net.sendGetRequestAccountGetInfo(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (newInfo != null) {
							if ("200".equals(newInfo.status)) {
								// info is replaced only by a successful reply, so later editor
								// launches get the newest data.
								info = newInfo;
								mHandler.sendEmptyMessage(200);
							}
						}
					}
				});
			}
		});
	}
}
