/*
 * Shows whether the logged-in user is bound to a nutritionist and lets them bind one by entering
 * an invitation code. onCreate first requires App.user and then queries the bind status. Tapping
 * the action button sends the trimmed code. Both requests run on a fresh cached thread pool and
 * post their results back through mHandler, so view updates and dialog dismissal happen on the UI
 * thread. A server status of "200" counts as bound in both paths.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.model.BindStatus;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预约 我的营养师：用邀请码绑定营养师
 */
public class AccountPact extends Activity implements View.OnClickListener {
	private ImageView iv_invitation_code_back;
	private EditText et_invitation_code_input_text;
	private TextView tv_invitation_code_action, tv_invitation_code_person;

	/**
	 * Created while the activity is being constructed on the main thread, so Runnables posted to
	 * it run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the screen opens login and finishes. The return skips the rest
		// of onCreate, which dereferences App.user when it builds the status request.
		if (App.user == null) {
			startActivity(new Intent(this, AccountLogin.class));
			finish();
			return;
		}
		setContentView(R.layout.account_invitation_code);
		System.out.println("-------AccountPact---my_customer:" + getIntent().getStringExtra("my_customer")
				+ "  nId:" + getIntent().getStringExtra("nId"));
		iv_invitation_code_back = (ImageView) findViewById(R.id.iv_invitation_code_back);
		et_invitation_code_input_text = (EditText) findViewById(R.id.et_invitation_code_input_text);
		tv_invitation_code_action = (TextView) findViewById(R.id.tv_invitation_code_action);
		tv_invitation_code_person = (TextView) findViewById(R.id.tv_invitation_code_person);
		iv_invitation_code_back.setOnClickListener(this);
		tv_invitation_code_action.setOnClickListener(this);
		executeAsyncTaskBindStatus("?uid=" + App.user.uid + "&user_token=" + App.user.user_token);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_invitation_code_back:
			finish();
			break;
		case R.id.tv_invitation_code_action:
			// Surrounding whitespace is trimmed, so a code made only of spaces counts as empty and
			// gets a toast before any request is made.
			String code = et_invitation_code_input_text.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				App.getInstance().showToast("请输入邀请码");
				return;
			}
			executeAsyncTaskBindUser(code);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定状态
	 */
	private void executeAsyncTaskBindStatus(final String requestParam) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final BindStatus bindStatus = Net.sendGetRequestBindStatusAction(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null result means the request or its parsing failed. Any non-null
						// result whose status is not "200" is shown as not bound.
						if (bindStatus == null) {
							App.getInstance().showToast("获取数据失败");
						} else {
							tv_invitation_code_person.setText("200".equals(bindStatus.status) ? "已绑定营养师" : "未绑定营养师");
						}
						// Dismissed on every branch, so the blocking dialog never stays up after
						// the call returns.
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 绑定邀请码
	 */
	private void executeAsyncTaskBindUser(final String invitation_code) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. Any status other than null or "200" is appended
				// unchanged to the failure toast.
				final String status = Net.sendPostBindUserAction(App.user.uid, App.user.user_token, invitation_code);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status == null) {
							App.getInstance().showToast("获取数据失败");
						} else if ("200".equals(status)) {
							App.getInstance().showToast("绑定成功");
							// On success the label is updated directly, without querying the bind
							// status again.
							tv_invitation_code_person.setText("已绑定营养师");
						} else {
							App.getInstance().showToast("绑定失败:" + status);
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
}
