/*
 * Lets the user edit their age. onCreate takes the account info from the launching intent, and
 * initView prefills the field from it. Save checks that the text is a whole number from 0 to 104.
 * executeAsyncTaskEditInfo then sends it to the server on a worker thread and hands the status
 * back through mHandler, which shows a toast and closes the screen on success. Back closes without
 * saving.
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

public class AccountInfoAge extends Activity implements View.OnClickListener {
	private TextView tv_edit_save;
	private ImageView iv_edit_age_back;
	private EditText et_edit_info_age;
	
	
	private AccountGetInfo info;
	 

	/**
	 * Built without a Looper, so it binds to the thread that creates the activity; the worker
	 * posts its result here so the toasts, finish and dismiss run on that thread.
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

		setContentView(R.layout.account_info_age);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");

		initView();
		
		
		
	}
	private void initView() {
		
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);
		iv_edit_age_back = (ImageView)findViewById(R.id.iv_edit_age_back);
		et_edit_info_age = (EditText) findViewById(R.id.et_edit_info_age);
		
		
		//设置监听器
		tv_edit_save.setOnClickListener(this);
		iv_edit_age_back.setOnClickListener(this);
		
		// The literal text "null" is skipped so the box stays blank instead of showing that word.
		if(!"null".equals(info.age))
		{
			et_edit_info_age.setText(info.age);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//返回
		case R.id.iv_edit_age_back:
			finish();
			break;
		case R.id.tv_edit_save:
			String ageStr = et_edit_info_age.getText().toString().trim();
			if(!TextUtils.isEmpty(ageStr))
			{
				// Accepts 0 or one to three digits without a leading zero. "105" parses and then
				// fails the range, while "007", "12a" and "1000" become -1. The three-digit cap
				// keeps parseInt from overflowing.
				int ageI = ageStr.matches("0|[1-9]\\d{0,2}") ? Integer.parseInt(ageStr) : -1;// 非数字按超出范围处理
				if(ageI >= 0 && ageI <= 104){
					// The trimmed text is sent as typed inside a one-key fragment, e.g. "age":30,
					// not the parsed int.
					executeAsyncTaskEditInfo("\"age\":"+ageStr);
				}else
				{
					App.getInstance().showToast("年龄范围在0~104");
				}
				
			}else
			{
				App.getInstance().showToast("请输入年龄");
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
	private void executeAsyncTaskEditInfo(final String requestParam) {
		
		// 显示对话框
		Dialog dialog= CustomDialog.createDialog(AccountInfoAge.this,null);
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
						
						// A null status also lands in the failure branch; the dialog is dismissed
						// either way.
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
