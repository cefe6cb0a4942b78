/*
 * Lets the user edit their blood sugar. The account info from the launching intent prefills the
 * box. Save requires a plain decimal between 3.9 and 6.1 mmol/L. executeAsyncTaskEditInfo then
 * sends it on a worker thread and posts the status back through mHandler, which toasts and closes
 * the screen on success.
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

public class AccountInfoBloodSugar extends Activity implements View.OnClickListener {
	private TextView tv_edit_save;
	private ImageView iv_edit_blood_sugar_back;
	private EditText et_edit_info_blood_sugar;
	
	
	private AccountGetInfo info;
	 

	/**
	 * Bound to the thread that creates the activity, so the worker can hand its result back for UI
	 * work.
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

		setContentView(R.layout.account_info_blood_sugar);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");

		initView();
		
		
		
	}
	private void initView() {
		
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);
		iv_edit_blood_sugar_back = (ImageView)findViewById(R.id.iv_edit_blood_sugar_back);
		et_edit_info_blood_sugar = (EditText) findViewById(R.id.et_edit_info_blood_sugar);
		
		
		//设置监听器
		tv_edit_save.setOnClickListener(this);
		iv_edit_blood_sugar_back.setOnClickListener(this);
		
		// The literal text "null" from the server leaves the box blank.
		if(!"null".equals(info.blood_sugar))
		{
			et_edit_info_blood_sugar.setText(info.blood_sugar);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//保存
		case R.id.tv_edit_save:
			String blood_sugarStr = et_edit_info_blood_sugar.getText().toString().trim();
			if(!TextUtils.isEmpty(blood_sugarStr))
			{
				// Text that is not a plain decimal, such as ".5" or "5,", becomes -1 and fails the
				// range instead of throwing.
				float blood_sugarI = blood_sugarStr.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_sugarStr) : -1;// 非数字按超出范围处理
				// The bounds are float literals, so "3.9" and "6.1" parse to exactly these values
				// and pass, while "6.11" fails.
				if(blood_sugarI < 3.9F || blood_sugarI > 6.1F){
					App.getInstance().showToast("血糖范围是3.9～6.1mmol/L");
				}else{
					// The trimmed string is sent as typed, e.g. "blood_sugar":5.2.
					executeAsyncTaskEditInfo("\"blood_sugar\":"+blood_sugarStr);
				}
				
			}else
			{
				App.getInstance().showToast("请输入血糖");
			}
			break;
		case R.id.iv_edit_blood_sugar_back:
			finish();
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
		Dialog dialog= CustomDialog.createDialog(AccountInfoBloodSugar.this,null);
		dialog.show();
		
		// 创建线程池
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		// Each save creates a new cached pool, and the blocking request occupies only that pool's
		// worker thread.
		cachedThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				String status = Net.sendPostRequestEditInfo(App.getInstance().user.uid,App.getInstance().user.user_token,requestParam);
				
				mHandler.post((new Runnable() {
					
					@Override
					public void run() {
						
						// A null status or any status other than "200" keeps the screen open with
						// a failure toast; the dialog is dismissed either way.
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
