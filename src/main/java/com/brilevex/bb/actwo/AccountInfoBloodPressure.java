/*
 * Lets the user edit diastolic and systolic blood pressure. Values from the account info in the
 * launching intent prefill the two boxes. Save requires both, checks diastolic against 60 to 90
 * mmHg and then systolic against 90 to 140, and sends both in one request only if both pass. The
 * request runs on a worker thread, and its status comes back through mHandler, which toasts and
 * closes the screen on success.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class AccountInfoBloodPressure extends Activity implements View.OnClickListener {
	private TextView tv_edit_save;
	private ImageView iv_edit_BloodPressure_back;
	
	private EditText et_edit_blood_pressure_lower;
	private EditText et_edit_blood_pressure_high;
	
	
	/**
	 * Account info passed in the "info" extra; initView reads it, so the extra must be present.
	 */
	private AccountGetInfo info;
	 

	/**
	 * Binds to the thread that creates the activity; the worker posts its result here so the UI
	 * calls happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		// 创建消息处理器对象
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_info_blood_pressure);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");

		initView();
		
		
		
	}
	private void initView() {
		
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);
		
		iv_edit_BloodPressure_back = (ImageView)findViewById(R.id.iv_edit_BloodPressure_back);
		
		et_edit_blood_pressure_lower = (EditText)findViewById(R.id.et_edit_blood_pressure_lower);
		et_edit_blood_pressure_high = (EditText)findViewById(R.id.et_edit_blood_pressure_high);

		//设置监听器
		tv_edit_save.setOnClickListener(this);
		iv_edit_BloodPressure_back.setOnClickListener(this);
		
		// Skips the literal text "null" so the box stays blank.
		if(!"null".equals(info.blood_pressure_lower))
		{
			et_edit_blood_pressure_lower.setText(info.blood_pressure_lower);
			
		}
		if(!"null".equals(info.blood_pressure_high))
		{
			et_edit_blood_pressure_high.setText(info.blood_pressure_high);
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_edit_BloodPressure_back:
			finish();
			break;
		
		case R.id.tv_edit_save:
			String blood_pressure_lower_str = et_edit_blood_pressure_lower.getText().toString().trim();
			String blood_pressure_high_str = et_edit_blood_pressure_high.getText().toString().trim();
			
			if(TextUtils.isEmpty(blood_pressure_lower_str))
			{
				// Diastolic is reported first when both boxes are empty.
				App.getInstance().showToast("请输入舒张压");	
			}
			else if(TextUtils.isEmpty(blood_pressure_high_str))
			{
				App.getInstance().showToast("请输入收缩压");	
			}
			else
			{
				// Text that is not a plain unsigned decimal, e.g. "-80" or "8e1", becomes -1 and
				// fails the range. The systolic value is parsed only after diastolic passes.
				float blood_pressure_lowerI = blood_pressure_lower_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_pressure_lower_str) : -1;// 非数字按超出范围处理
				if(blood_pressure_lowerI < 60 || blood_pressure_lowerI > 90 ){
					App.getInstance().showToast("舒张压在60－90mmHg");
				} 
				else
				{
					float blood_pressure_highI = blood_pressure_high_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_pressure_high_str) : -1;
					// The two values are not compared with each other; for example, 90 and 90 pass
					// both checks.
					if(blood_pressure_highI < 90 || blood_pressure_highI > 140 ){
						App.getInstance().showToast("收缩压在90－140mmHg");
					} 
					else{
					
						// Sends the trimmed strings as typed, e.g.
						// "blood_pressure_lower":80,"blood_pressure_high":120.
						executeAsyncTaskBloodPressure("\"blood_pressure_lower\":"+blood_pressure_lower_str+",\"blood_pressure_high\":"+blood_pressure_high_str);
					}
				}
				
				
			}
			
			break;

		default:
			break;
		}

	}
	
	/**
	 * 把修改的信息提交到服务器
	 * 
	 * @param requestParam
	 */
	private void executeAsyncTaskBloodPressure(final String requestParam) {
		
		// 显示对话框
		Dialog dialog= CustomDialog.createDialog(AccountInfoBloodPressure.this,null);
		dialog.show();
		
		// 创建线程池
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				String status = Net.sendPostRequestEditInfo(App.getInstance().user.uid,App.getInstance().user.user_token,requestParam);
				
				mHandler.post((new Runnable() {
					
					@Override
					public void run() {
						
						// A null or non-"200" status shows the failure toast and leaves the screen
						// open; the dialog is dismissed in both cases.
						if ("200".equals(status)) {
							
						
							App.getInstance().showToast("修改成功");
						
							finish();
						
						} else {

							
							App.getInstance().showToast("失败");
						}
						
						dialog.dismiss();
						
					}
					
				}));
				
				
			}
		});
	}

}
