/*
 * Builds the account panel shown to a nutritionist, with avatar, display name, a benefits figure
 * and the nutritionist's own invitation code. onRestart switches between the logged-in and
 * logged-out views based on App.user. When logged in, it starts one worker that fetches benefits
 * and then the invitation code with the same query, posting both results to the UI thread through
 * mHandler. The settings icon and the login row are the only clickable views.
 */
package com.brilevex.bb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilevex.bb.App;
import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.activity.AccountLogin;
import com.brilevex.bb.activity.AccountSetting;
import com.brilevex.bb.model.InviteCode;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 账户（营养师）
 */
public class MyCustomerAccountLayout extends RelativeLayout implements View.OnClickListener {
	private View view;
	private Context context;
	private MainActivity activity;
	private Handler mHandler;

	private ImageView iv_setting_my_customer, iv_user_head_img_my_customer;
	private TextView tv_username_my_customer, tv_002_money_my_customer, tv_003_invitation_code_my_customer;
	private LinearLayout ll_account_login_action_my_customer;

	public MyCustomerAccountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	public MyCustomerAccountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public MyCustomerAccountLayout(Context context) {
		super(context);
		initAct(context);
	}

	private void initAct(Context context) {
		mHandler = new Handler();
		// The cast requires the hosting context to be a MainActivity.
		activity = (MainActivity) context;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_customer_account_view2, null);
		addView(view);
		iv_setting_my_customer = (ImageView) view.findViewById(R.id.iv_setting_my_customer);
		iv_user_head_img_my_customer = (ImageView) view.findViewById(R.id.iv_user_head_img_my_customer);
		tv_username_my_customer = (TextView) view.findViewById(R.id.tv_username_my_customer);
		tv_002_money_my_customer = (TextView) view.findViewById(R.id.tv_002_money_my_customer);
		tv_003_invitation_code_my_customer = (TextView) view.findViewById(R.id.tv_003_invitation_code_my_customer);
		ll_account_login_action_my_customer = (LinearLayout) view.findViewById(R.id.ll_account_login_action_my_customer);
		iv_setting_my_customer.setOnClickListener(this);
		ll_account_login_action_my_customer.setOnClickListener(this);
		// Runs once at construction so the panel reflects the login state before it is first
		// displayed.
		onRestart();
	}

	/**
	 * 刷新头部、福利和邀请码
	 */
	public void onRestart() {
		int visible = App.user == null ? View.GONE : View.VISIBLE;
		ll_account_login_action_my_customer.setVisibility(App.user == null ? View.VISIBLE : View.GONE);
		iv_user_head_img_my_customer.setVisibility(visible);
		tv_username_my_customer.setVisibility(visible);
		// When logged out, only visibility changes; the benefits and invitation code text keep
		// whatever they last showed.
		if (App.user == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(App.user.avatar, iv_user_head_img_my_customer,
				App.getInstance().setDisplayImageOptions());
		// Prefers the real name and falls back to the username when realname is null or empty.
		tv_username_my_customer.setText(TextUtils.isEmpty(App.user.realname) ? App.user.username : App.user.realname);
		// The query is keyed by nId rather than uid, and the same string serves both requests in
		// the worker.
		executeAsyncTaskMyBenefits("?nId=" + App.user.nId + "&user_token=" + App.user.user_token);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_my_customer:
			context.startActivity(new Intent(context, AccountSetting.class));
			break;
		case R.id.ll_account_login_action_my_customer:
			context.startActivity(new Intent(context, AccountLogin.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 我的福利和邀请码
	 */
	private void executeAsyncTaskMyBenefits(final String requestParam) {
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The two requests run one after the other on the same worker thread, so the UI
				// update waits for both. Each can fail on its own, and then only its own field is
				// skipped.
				final String[] args = Net.sendGetRequestNutMyBenefitsAction(requestParam);
				final InviteCode inviteCode = Net.sendGetRequestGetInviteCodeAction(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// args[1] is the benefits figure. A null array or a null element leaves
						// the old text in place.
						if (args != null && args[1] != null) {
							tv_002_money_my_customer.setText(args[1]);
						}
						if (inviteCode != null && inviteCode.invitation_code != null) {
							tv_003_invitation_code_my_customer.setText(inviteCode.invitation_code);
						}
					}
				});
			}
		});
	}
}
