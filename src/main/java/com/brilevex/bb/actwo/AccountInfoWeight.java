/*
 * Lets the user edit a weight value and post it to the server. initView shows the weight from the
 * AccountGetInfo passed in the intent. onClick checks the text as an unsigned decimal in range
 * before handing a key:value fragment to executeAsyncTaskEditInfo. That method runs the POST on a
 * worker thread and uses mHandler to get back to the UI thread for the toast, dismiss and finish.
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

public class AccountInfoWeight extends Activity implements OnClickListener {

	private AccountGetInfo info;
	private TextView tv_edit_save;
	private ImageView iv_edit_weight_back;
	private EditText et_edit_info_weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_weight);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);// 保存
		iv_edit_weight_back = (ImageView) findViewById(R.id.iv_edit_weight_back);// 返回
		et_edit_info_weight = (EditText) findViewById(R.id.et_edit_info_weight);// 体重

		
		tv_edit_save.setOnClickListener(this);
		iv_edit_weight_back.setOnClickListener(this);
		// 设置显示原来的数值
		if (!"null".equals(info.weight)) {
			et_edit_info_weight.setText(info.weight);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_save:// 保存体重，发送给后台
			String weightStr = et_edit_info_weight.getText().toString().trim();
			if (!TextUtils.isEmpty(weightStr)) {
				
				// Text that fails the unsigned-decimal pattern, such as "60kg" or "-3", becomes
				// -1, so it is reported through the same range message as a value that is too
				// large.
				float weightI = weightStr.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(weightStr) : -1;// 非数字按超出范围处理
				// 0 and 500 are both accepted. "60.0" passes and is sent exactly as typed, as
				// "weight":60.0.
				if (weightI < 0 || weightI > 500) {
					App.getInstance().showToast("体重范围在0~500KG");
					return;
				}
				// 发送到后台
				executeAsyncTaskEditInfo("\"weight\":" + weightStr);

			} else {
				App.getInstance().showToast("请输入体重");
			}
			break;
		case R.id.iv_edit_weight_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a blocking dialog, sends the fragment with the user's uid and token on a worker
	 * thread, and posts the result handling back to the UI thread.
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

						// Success is only the exact string "200". Otherwise the failure toast
						// appears and the user can correct the value and save again.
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
