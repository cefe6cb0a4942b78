/*
 * Lets the user edit four blood lipid values: total cholesterol, triglycerides, LDL and HDL. The
 * account info from the launching intent prefills the four boxes. Save first makes sure every box
 * is filled, then checks each value against its range in a fixed order, and only when all pass
 * sends the four values together in one request. executeAsyncTaskBloodPressure runs that request
 * on a worker thread and posts the status back through mHandler, which toasts and closes the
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

public class AccountInfoBloodLipid extends Activity implements View.OnClickListener {
	private TextView tv_edit_save;
	private ImageView iv_edit_BloodLipid_back;
	
	private EditText et_edit_blood_lipid_tc;//总胆固醇
	private EditText et_edit_blood_lipid_tri;//甘油三酯   
	private EditText et_edit_blood_lipid_ldl;// 低密度脂蛋白 
	private EditText et_edit_blood_lipid_hdl;// 高密度脂蛋白       
	
	private AccountGetInfo info;


	/**
	 * Bound to the thread that creates the activity, so runnables posted from the worker thread
	 * can touch the UI.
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

		setContentView(R.layout.account_info_blood_lipid);

		info = (AccountGetInfo) getIntent().getSerializableExtra("info");
		

		initView();
		
		
		
	}
	private void initView() {
		
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);
		iv_edit_BloodLipid_back = (ImageView)findViewById(R.id.iv_edit_BloodLipid_back);
		
		et_edit_blood_lipid_tc = (EditText)findViewById(R.id.et_edit_blood_lipid_tc);
		et_edit_blood_lipid_tri = (EditText)findViewById(R.id.et_edit_blood_lipid_tri);       
		et_edit_blood_lipid_ldl = (EditText)findViewById(R.id.et_edit_blood_lipid_ldl);	
		et_edit_blood_lipid_hdl = (EditText)findViewById(R.id.et_edit_blood_lipid_hdl); 

		//设置监听器
		tv_edit_save.setOnClickListener(this);
		iv_edit_BloodLipid_back.setOnClickListener(this);
		
		// Each box is prefilled unless its server value is the text "null"; the four checks are
		// independent, so some boxes can start filled and others blank.
		if(!"null".equals(info.blood_lipid_tc))
		{
			et_edit_blood_lipid_tc.setText(info.blood_lipid_tc);
			
		}
		if(!"null".equals(info.blood_lipid_tri))
		{
			et_edit_blood_lipid_tri.setText(info.blood_lipid_tri);
		}
		if(!"null".equals(info.blood_lipid_ldl))
		{
			et_edit_blood_lipid_ldl.setText(info.blood_lipid_ldl);
		}
		if(!"null".equals(info.blood_lipid_hdl))
		{
			et_edit_blood_lipid_hdl.setText(info.blood_lipid_hdl);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//保存
		case R.id.tv_edit_save:
			String blood_lipid_tc_str = et_edit_blood_lipid_tc.getText().toString().trim();		//总胆固醇
			String blood_lipid_tri_str = et_edit_blood_lipid_tri.getText().toString().trim();    //甘油三酯              
			String blood_lipid_ldl_str = et_edit_blood_lipid_ldl.getText().toString().trim();    // 低密度脂蛋白           
			String blood_lipid_hdl_str = et_edit_blood_lipid_hdl.getText().toString().trim();    // 高密度脂蛋白            
			
			//先检查是否都已输入，再依次检查范围，通过后上传
			if(TextUtils.isEmpty(blood_lipid_tc_str))
			{
				// Only the first empty box is reported per tap.
				App.getInstance().showToast("请输入总胆固醇");
			}
			else if(TextUtils.isEmpty(blood_lipid_tri_str))
			{
				App.getInstance().showToast("请输入甘油三酯");
			}
			else if(TextUtils.isEmpty(blood_lipid_ldl_str))
			{
				App.getInstance().showToast("请输入低密度脂蛋白");
			}
			else if(TextUtils.isEmpty(blood_lipid_hdl_str))
			{
				App.getInstance().showToast("请输入高密度脂蛋白");
			}
			else
			{
				// The pattern takes plain decimals such as "4.5" or "0.3". It rejects "04", ".5",
				// "5.", signs and exponents, which become -1 and fail the range. A very long digit
				// run parses to infinity rather than throwing, so it also fails.
				float blood_lipid_tc_I = blood_lipid_tc_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_lipid_tc_str) : -1;// 非数字按超出范围处理
				// 5.2 here is a double, and "5.2" parses to a float just below it, so the upper
				// bound still passes. Each later value is parsed only after the previous one
				// passes, so one tap shows at most one range message.
				if(blood_lipid_tc_I < 3 || blood_lipid_tc_I > 5.2 ){
					App.getInstance().showToast("总胆固醇范围3-5.2mmol/L");
				} 
				else
				{
					float blood_lipid_tri_I = blood_lipid_tri_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_lipid_tri_str) : -1; 
					if(blood_lipid_tri_I < 56 || blood_lipid_tri_I >230 ){
						App.getInstance().showToast("甘油三酯范围56-230mmol/L");
					} 
					else
					{
						float blood_lipid_ldl_I = blood_lipid_ldl_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_lipid_ldl_str) : -1; 
						if(blood_lipid_ldl_I < 168 || blood_lipid_ldl_I >453 ){
							App.getInstance().showToast("低密度脂蛋范围168-453mmol/L");
						} 
						else
						{
							float blood_lipid_hdl_I = blood_lipid_hdl_str.matches("(0|[1-9]\\d*)(\\.\\d+)?") ? Float.parseFloat(blood_lipid_hdl_str) : -1;
							if(blood_lipid_hdl_I < 80 || blood_lipid_hdl_I >198 ){
								App.getInstance().showToast("高密度脂蛋白范围80-198mmol/L");
							} 
							else
							{
								
								// The raw trimmed strings go into one fragment with the keys in
								// this order, e.g. "blood_lipid_tc":4.5,"blood_lipid_tri":100,
								// followed by the ldl and hdl pairs.
								executeAsyncTaskBloodPressure("\"blood_lipid_tc\":"+blood_lipid_tc_str+",\"blood_lipid_tri\":"+blood_lipid_tri_str+",\"blood_lipid_ldl\":"+blood_lipid_ldl_str+",\"blood_lipid_hdl\":"+blood_lipid_hdl_str);
								
							}
						}
					}
				}
			}
			break;
		case R.id.iv_edit_BloodLipid_back:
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
	private void executeAsyncTaskBloodPressure(final String requestParam) {
		
		// 显示对话框
		Dialog dialog= CustomDialog.createDialog(AccountInfoBloodLipid.this,null);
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
						
						// Any status other than "200", null included, shows the failure toast and
						// keeps the screen open with the entered values; the dialog is dismissed
						// in both cases.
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
