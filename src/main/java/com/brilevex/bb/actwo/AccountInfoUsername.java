/*
 * Lets the user edit their real name and post it to the server. The current name comes from the
 * AccountGetInfo in the intent and is shown in the field. onClick enforces a minimum length,
 * escapes the text into a quoted key:value fragment and passes it to executeAsyncTaskEditInfo.
 * That method sends the fragment on a worker thread and returns to the UI thread through mHandler
 * to toast, dismiss and close the screen on success.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.model.AccountGetInfo;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountInfoUsername extends Activity implements OnClickListener {

	private AccountGetInfo info;
	private EditText et_edit_info_username;
	private TextView tv_edit_save;
	private ImageView iv_edit_username_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_username);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);// 保存
		iv_edit_username_back = (ImageView) findViewById(R.id.iv_edit_username_back);// 返回
		et_edit_info_username = (EditText) findViewById(R.id.et_edit_info_username);// 真实名字

		tv_edit_save.setOnClickListener(this);
		iv_edit_username_back.setOnClickListener(this);
		// 设置显示原来的数值
		if (!"null".equals(info.realname)) {
			et_edit_info_username.setText(info.realname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_save:// 保存真实名字，发送给后台
			String usernameStr = et_edit_info_username.getText().toString().trim();
			if (!TextUtils.isEmpty(usernameStr)) {
				// Empty input was handled by the outer check, so this rejects exactly one
				// character. Length counts UTF-16 chars, so one Chinese character is rejected and
				// two pass.
				if (usernameStr != null && usernameStr.length() <= 1) {
					App.getInstance().showToast("最少两个字符");
					return;
				}

				// 拼接字符串格式，转义引号和反斜杠
				String escapedName = usernameStr.replace("\\", "\\\\").replace("\"", "\\\"");
				// The value is wrapped in quotes, unlike the numeric screens. Backslashes are
				// doubled before quotes are escaped, because the reverse order would double the
				// backslash just added. For example, a"b\ becomes a\"b\\.
				executeAsyncTaskEditInfo("\"realname\":\"" + escapedName + "\"");

			} else {
				App.getInstance().showToast("输入真实名字");
			}
			break;
		case R.id.iv_edit_username_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Same flow as on the other edit screens: the dialog is shown before the worker starts, and it
	 * is dismissed in the posted Runnable whatever the status.
	 */
	private void executeAsyncTaskEditInfo(final String requestParam) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService threadPool = Executors.newCachedThreadPool();

		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final String status = Net.sendPostRequestEditInfo(App.getInstance().user.uid, App.getInstance().user.user_token,
						requestParam);

				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// Any status other than "200", including null, shows the failure toast and
						// leaves the entered name in place.
						if ("200".equals(status)) {

							App.getInstance().showToast("修改成功");
							finish();
						} else {
							App.getInstance().showToast("失败");

						}
						dialog.dismiss();
					}
				});
			}
		});

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};

}
