/*
 * Settings screen whose rows open Umeng feedback, the about page and cache clearing, plus a logout
 * action. Logout clears the stored login and chat token, drops the user held in App, opens the
 * login screen and closes this one. The logout panel is shown only while App holds a user. On
 * creation the feedback agent is synced, audio feedback and push are enabled, and user info is
 * updated on a separate thread.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.utils.ToolTime;

public class AccountSetting extends Activity implements View.OnClickListener{
	FeedbackAgent fb;
	private ImageView iv_set_back;
	private TextView tv_set_quit;
	private LinearLayout ll_set_feedback,ll_set_about, ll_set_quit_plane, ll_setting_cache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);
		initView();
		setUpUmengFeedback();
	}

	private void initView() {
		iv_set_back = (ImageView) findViewById(R.id.iv_set_back);
		tv_set_quit = (TextView) findViewById(R.id.tv_set_quit);
		ll_set_feedback = (LinearLayout) findViewById(R.id.ll_set_feedback);
		ll_setting_cache = (LinearLayout) findViewById(R.id.ll_setting_cache);
		ll_set_about = (LinearLayout) findViewById(R.id.ll_set_about);
		ll_set_quit_plane = (LinearLayout) findViewById(R.id.ll_set_quit_plane);
		
		iv_set_back.setOnClickListener(this);
		tv_set_quit.setOnClickListener(this);
		ll_set_feedback.setOnClickListener(this);
		ll_set_about.setOnClickListener(this);
		ll_set_quit_plane.setOnClickListener(this);
		ll_setting_cache.setOnClickListener(this);
		
		// Visibility is decided once in onCreate, so a login or logout elsewhere is not reflected
		// until the screen is recreated.
		if (App.getInstance().user == null) {
			ll_set_quit_plane.setVisibility(View.GONE);
		} else {
			ll_set_quit_plane.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_set_back:
			finish();
			break;
		case R.id.ll_set_feedback:
			System.out.println("----------ll_set_feedback------2---------");
			FeedbackAgent agent = new FeedbackAgent(AccountSetting.this);
	        agent.startFeedbackActivity();
			break;
		case R.id.ll_set_about:
			Intent intent_account_set_about = new Intent(this, AccountSetAbout.class);
			startActivity(intent_account_set_about);
			break;
		case R.id.ll_setting_cache:
			doCache();
			// The toast is shown after both the memory and the disc caches of ImageLoader are
			// cleared.
			App.getInstance().showToast("清除成功");
			break;
		case R.id.tv_set_quit:
			//退出登录，清除用户信息
			ToolTime.clearLoginInfo();
			ToolTime.clearRongImToken();
			App.getInstance().user = null;
			Intent intent_account_login = new Intent(this, AccountLogin.class);
			startActivity(intent_account_login);
			finish();
			break;
		}
	}


	private void doCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	private void setUpUmengFeedback() {
        fb = new FeedbackAgent(this);
        fb.sync();

        fb.openAudioFeedback();
        fb.openFeedbackPush();

        // updateUserInfo runs on a plain background thread instead of the main thread.
        new Thread(new Runnable() {
			@Override
			public void run() {
				fb.updateUserInfo();
			}
		}).start();
	}

}
