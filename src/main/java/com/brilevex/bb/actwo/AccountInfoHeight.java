/*
 * Lets the user edit a height value and post it to the server. onCreate reads the AccountGetInfo
 * passed in the intent, and initView pre-fills the field from it. onClick checks the text and
 * builds a key:value fragment. executeAsyncTaskEditInfo sends that fragment on a worker thread,
 * then hands the result back to the UI thread through mHandler, which shows a toast and closes the
 * screen on success.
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

public class AccountInfoHeight extends Activity implements OnClickListener {

	private AccountGetInfo info;
	private TextView tv_edit_save;
	private ImageView iv_edit_height_back;
	private EditText et_edit_info_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_height);

		// The caller must put an AccountGetInfo under the "info" extra, because initView reads its
		// height right away.
		info = (AccountGetInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);// 保存
		iv_edit_height_back = (ImageView) findViewById(R.id.iv_edit_height_back);// 返回
		et_edit_info_height = (EditText) findViewById(R.id.et_edit_info_height);

		
		tv_edit_save.setOnClickListener(this);
		iv_edit_height_back.setOnClickListener(this);
		// 设置显示原来的数值
		if (!"null".equals(info.height)) {
			et_edit_info_height.setText(info.height);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_save:// 保存身高，发送给后台
			String heightStr = et_edit_info_height.getText().toString().trim();
			if (!TextUtils.isEmpty(heightStr)) {
				// Only plain decimals match the pattern. "175.5" parses to 175.5, while "1e3",
				// "-5" or "075" become -1 and fall into the range error below.
				Float heightI = heightStr.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(heightStr) : -1;// 非数字按超出范围处理
				// Both bounds are inclusive, so 10 and 300 pass and 9.9 is rejected. The trimmed
				// text is sent as typed, not the parsed float, so "175.50" goes out as
				// "height":175.50.
				if (heightI < 10 || heightI > 300) {
					App.getInstance().showToast("身高范围在10cm~300cm");
					return;
				}

				// 发送到后台
				executeAsyncTaskEditInfo("\"height\":" + heightStr);

			} else {
				App.getInstance().showToast("请输入身高");
			}
			break;
		case R.id.iv_edit_height_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and runs the POST on a new cached thread pool. It then posts the
	 * outcome to mHandler so that the toast, finish and dismiss run on the UI thread.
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

						// Only the string "200" counts as success. Any other status, including
						// null, shows the failure toast and keeps the screen open for another try.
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

	/**
	 * Created with the activity on the UI thread, so Runnables posted from the worker run there;
	 * no messages are handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

}
