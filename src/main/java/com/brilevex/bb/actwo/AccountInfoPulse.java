/*
 * Lets the user edit a pulse value and post it to the server. onCreate takes the AccountGetInfo
 * from the intent, and initView pre-fills the field from its pulse. On save, onClick checks the
 * number and passes a key:value fragment to executeAsyncTaskEditInfo. That method posts the
 * fragment on a worker thread and switches back to the UI thread through mHandler to report the
 * result.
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

public class AccountInfoPulse extends Activity implements OnClickListener {

	private AccountGetInfo info;
	private TextView tv_edit_save_pulse;
	private ImageView iv_edit_pulse_back;
	private EditText et_edit_info_pulse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_pulse);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		tv_edit_save_pulse = (TextView) findViewById(R.id.tv_edit_save_pulse);// 保存
		iv_edit_pulse_back = (ImageView) findViewById(R.id.iv_edit_pulse_back);// 返回
		et_edit_info_pulse = (EditText) findViewById(R.id.et_edit_info_pulse);

		
		tv_edit_save_pulse.setOnClickListener(this);
		iv_edit_pulse_back.setOnClickListener(this);
		// 设置显示原来的数值
		if (!"null".equals(info.pulse)) {
			et_edit_info_pulse.setText(info.pulse);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_pulse_back:
			finish();
			break;

		case R.id.tv_edit_save_pulse:// 保存脉搏，发送给后台
			String pulseStr = et_edit_info_pulse.getText().toString().trim();
			if (!TextUtils.isEmpty(pulseStr)) {

				
				// The pattern admits unsigned decimals only, so "72" becomes 72.0, while "+72" or
				// "7.2.1" becomes -1 and is rejected by the range check.
				float pulseI = pulseStr.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(pulseStr) : -1;// 非数字按超出范围处理
				// The range is inclusive at both ends, so "0" is accepted because the pattern
				// allows a lone zero. "500.1" is refused. The original text, not pulseI, is what
				// gets sent.
				if (pulseI < 0 || pulseI > 500) {
					App.getInstance().showToast("脉搏范围是0~500");
					return;
				}
				// 发送到后台
				executeAsyncTaskEditInfo("\"pulse\":" + pulseStr);

			} else {
				App.getInstance().showToast("请输入脉搏");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and runs the request on a worker thread. The posted Runnable then
	 * toasts and dismisses the dialog on the UI thread, and it finishes the activity only on
	 * status "200".
	 */
	private void executeAsyncTaskEditInfo(final String requestParam) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService threadPool = Executors.newCachedThreadPool();

		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// requestParam arrives as a fragment such as "pulse":72, and uid and token come
				// from the logged-in user kept by App.
				final String status = Net.sendPostRequestEditInfo(App.getInstance().user.uid, App.getInstance().user.user_token,
						requestParam);

				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// Putting the literal first keeps a null status from throwing; a null
						// status just takes the failure branch.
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
