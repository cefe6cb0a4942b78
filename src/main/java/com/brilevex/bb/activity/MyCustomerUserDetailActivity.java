/*
 * Shows the details of one customer and lets the user open a blood lipid detail screen or start a
 * private chat with that customer. onCreate reads the request string, uid and username from the
 * Intent and binds the views. It then fetches the detail on a worker thread and posts the result
 * back through mHandler, where initData fills each field. A tap on the chat button runs a second
 * background request to check whether the customer still follows the user, and a RongIM private
 * chat opens only when the answer is "200".
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.actwo.AccountInfoBloodLipidCustomer;
import com.brilevex.bb.model.MyCustomerUserDetail;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.NetCust;

import io.rong.imkit.RongIM;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description  用户列表详情
 */
public class MyCustomerUserDetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Written by the worker thread and read on the main thread only after the handler post, so
	 * initData and the lipid click see the fetched object; it stays null until loading finishes or
	 * when the request returns null.
	 */
	MyCustomerUserDetail custUserDetail;					//客户详情,,,收到实体类
	private ImageView iv_wo_infor_back_my_customer;
	private TextView tv_info_username_my_customer;
	private TextView tv_info_male_my_customer;
	private TextView tv_info_age_my_customer;
	private TextView tv_info_height_my_customer;
	private TextView tv_info_weight_my_customer;
	private TextView tv_info_blood_pressure_my_customer;
	private TextView tv_info_blood_lipid_my_customer;
	private LinearLayout ll_info_blood_lipid_my_customer;
	private TextView tv_info_pulse_my_customer;
	private TextView tv_info_blood_sugar_my_customer;
	private TextView tv_my_customer_talk;							//聊天
	/**
	 * The server's numeric gender code is used directly as the index, so codes 0, 1 and 2 select
	 * these three labels.
	 */
	private String[] male = { "未知", "男", "女" };
	public boolean isMan = true;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from worker threads can
	 * safely touch the views.
	 */
	private Handler mHandler;
	private String requestParam;
	private String uid,username;
	/**
	 * Guards the chat button. It is set when the follow check starts and cleared in that request's
	 * result callback, so repeated taps do not start overlapping requests.
	 */
	private boolean isLoding = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_customer_user_detail);
		mHandler = new Handler();
		
		// requestParam is passed unchanged to NetCust, while uid and username identify the chat
		// target.
		requestParam = getIntent().getStringExtra("requestParam");
		uid	= getIntent().getStringExtra("uid");
		username = getIntent().getStringExtra("username");
		// The views must be bound before the request starts, because its callback writes into
		// them.
		initView();
		executeAsyncTaskMyCustomerUserDetail(requestParam);
	}
	
	// 请求url操作
		private void executeAsyncTaskMyCustomerUserDetail(final String requestParam) {
			final Dialog dialog = CustomDialog
					.createDialog(this, null);
			// The dialog is shown before the worker starts and dismissed in the posted callback,
			// whichever branch runs.
			dialog.show();
			
			ExecutorService threadPool = Executors.newCachedThreadPool();
			threadPool.execute(new Runnable() {

				@Override
				public void run() {
					custUserDetail = NetCust.sendGetRequestMyCustomerUserDetail(requestParam);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// A null result only shows a toast. A status other than "200" shows
							// nothing and leaves the layout's default texts in place.
							if (custUserDetail == null) {
								App.getInstance().showToast("没有数据");
							}
							
							else if ("200".equals(custUserDetail.status)) {
								initData();
							}
							dialog.dismiss();
						}
					});
				}
			});
		}
	

	private void initView() {
		iv_wo_infor_back_my_customer = (ImageView) findViewById(R.id.iv_wo_infor_back_my_customer);
		tv_info_username_my_customer = (TextView) findViewById(R.id.tv_info_username_my_customer);
		tv_info_male_my_customer = (TextView) findViewById(R.id.tv_info_male_my_customer);
		tv_info_age_my_customer = (TextView) findViewById(R.id.tv_info_age_my_customer);
		tv_info_height_my_customer = (TextView) findViewById(R.id.tv_info_height_my_customer);
		tv_info_weight_my_customer = (TextView) findViewById(R.id.tv_info_weight_my_customer);
		tv_info_blood_pressure_my_customer = (TextView) findViewById(R.id.tv_info_blood_pressure_my_customer);
		tv_info_blood_lipid_my_customer = (TextView) findViewById(R.id.tv_info_blood_lipid_my_customer);
		tv_info_pulse_my_customer = (TextView) findViewById(R.id.tv_info_pulse_my_customer);
		ll_info_blood_lipid_my_customer = (LinearLayout) findViewById(R.id.ll_info_blood_lipid_my_customer);
		ll_info_blood_lipid_my_customer.setOnClickListener(this);
		tv_info_blood_sugar_my_customer = (TextView) findViewById(R.id.tv_info_blood_sugar_my_customer);
		
		tv_my_customer_talk = (TextView) findViewById(R.id.tv_my_customer_talk);
		iv_wo_infor_back_my_customer.setOnClickListener(this);
		tv_my_customer_talk.setOnClickListener(this);
	}
	/**
	 * Each field follows the same rule: null, blank after trim, or the literal text "null" shows
	 * "未填", and any other value is shown as received.
	 */
	private void initData() {
		
		if (custUserDetail.realname != null
				&& !"".equals(custUserDetail.realname.trim())
				&& !"null".equals(custUserDetail.realname.trim())) {
			try {
				tv_info_username_my_customer.setText(custUserDetail.realname);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_username_my_customer.setText("未填");
			}
		}
		else {
			tv_info_username_my_customer.setText("未填");
		}
		
		if (custUserDetail.male != null
				&& !"".equals(custUserDetail.male.trim())
				&& !"null".equals(custUserDetail.male.trim())) {
			try {
				// For example, "1" parses to 1 and shows male[1]. "abc" throws
				// NumberFormatException and "-1" throws an index exception, and both are caught
				// and show "未填". A code above 2 leaves the text unchanged.
				int index = Integer.parseInt(custUserDetail.male);
				if (index <= 2) {
					tv_info_male_my_customer.setText(male[index]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_male_my_customer.setText("未填");
			}
		}
		else {
			tv_info_male_my_customer.setText("未填");
		}
		
		if (custUserDetail.age != null
				&& !"".equals(custUserDetail.age.trim())
				&& !"null".equals(custUserDetail.age.trim())) {
			try {
				tv_info_age_my_customer.setText(custUserDetail.age);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_age_my_customer.setText("未填");
			}
		}
		else {
			tv_info_age_my_customer.setText("未填");
		}
		
		// Only the presence of the LDL value decides this row, which shows "已填" instead of a
		// number; the values themselves appear on the screen opened from this row.
		if (custUserDetail.blood_lipid_ldl != null
				&& !"".equals(custUserDetail.blood_lipid_ldl.trim())
				&& !"null".equals(custUserDetail.blood_lipid_ldl.trim())) {
			try {
				tv_info_blood_lipid_my_customer.setText("已填");
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_blood_lipid_my_customer.setText("未填");
			}
		}
		else {
			tv_info_blood_lipid_my_customer.setText("未填");
		}
		
		if (custUserDetail.height != null
				&& !"".equals(custUserDetail.height.trim())
				&& !"null".equals(custUserDetail.height.trim())) {
			try {
				tv_info_height_my_customer.setText(custUserDetail.height);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_height_my_customer.setText("未填");
			}
		}
		else {
			tv_info_height_my_customer.setText("未填");
		}
		
		// 体重
		if (custUserDetail.weight != null
				&& !"".equals(custUserDetail.weight.trim())
				&& !"null".equals(custUserDetail.weight.trim())) {
			try {
				tv_info_weight_my_customer.setText(custUserDetail.weight);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_weight_my_customer.setText("未填");
			}
		}
		else {
			tv_info_weight_my_customer.setText("未填");
		}
		
		// Only the lower bound decides whether a value is shown, and both bounds are joined with
		// "~", so a lower of "80" and a high of "120" display as "80~120".
		if (custUserDetail.blood_pressure_lower != null
				&& !"".equals(custUserDetail.blood_pressure_lower.trim())
				&& !"null".equals(custUserDetail.blood_pressure_lower.trim())) {
			try {
				tv_info_blood_pressure_my_customer.setText(custUserDetail.blood_pressure_lower + "~" + custUserDetail.blood_pressure_high);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_blood_pressure_my_customer.setText("未填");
			}
		}
		else {
			tv_info_blood_pressure_my_customer.setText("未填");
		}
		
		if (custUserDetail.pulse != null
				&& !"".equals(custUserDetail.pulse.trim())
				&& !"null".equals(custUserDetail.pulse.trim())) {
			try {
				tv_info_pulse_my_customer.setText(custUserDetail.pulse);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_pulse_my_customer.setText("未填");
			}
		}
		else {
			tv_info_pulse_my_customer.setText("未填");
		}
		
		if (custUserDetail.blood_sugar != null
				&& !"".equals(custUserDetail.blood_sugar.trim())
				&& !"null".equals(custUserDetail.blood_sugar.trim())) {
			try {
				tv_info_blood_sugar_my_customer.setText(custUserDetail.blood_sugar);
			} catch (Exception e) {
				e.printStackTrace();
				tv_info_blood_sugar_my_customer.setText("未填");
			}
		}
		else {
			tv_info_blood_sugar_my_customer.setText("未填");
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent_BloodLipid;
		switch (v.getId()) {
		case R.id.iv_wo_infor_back_my_customer:
			//返回退出
			finish();
			break;
		// Passes the whole detail object under the key "custUserDetail", so the model must be
		// Serializable or Parcelable for putExtra to accept it.
		case R.id.ll_info_blood_lipid_my_customer:
			//血脂详情
			intent_BloodLipid = new Intent(this, AccountInfoBloodLipidCustomer.class);
			//把customerDetail所有数据
			intent_BloodLipid.putExtra("custUserDetail", custUserDetail);
			//跳转
			startActivity(intent_BloodLipid);

			break;
			//跳转聊天
		case R.id.tv_my_customer_talk:
			// Only a tap made while no check is running starts a request. The flag is set true in
			// either case and stays set until the request's callback clears it.
			if(!isLoding) {
				executeAsyncTaskAttentionStatus();
			}
			isLoding = true;
			break;
		default:
			break;
		}
	}
	/**
	 * Only delegates to the superclass, so the data is not reloaded when the user returns to this
	 * screen.
	 */
	protected void onRestart() {
		super.onRestart();
	}
	// 请求URL操作, 判断用户是否关注的聊天的用户
		private void executeAsyncTaskAttentionStatus() {
			ExecutorService threadPool = Executors.newCachedThreadPool();
			threadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// The query combines the logged-in user's nId and token from App.user with
					// this customer's uid from the Intent.
					String requestParam = "?nId="+App.user.nId + "&uid=" + uid + "&user_token="+App.user.user_token;
					final String status = Net.sendGetRequestAttentionStatus(requestParam);
					mHandler.post(new Runnable() {
						public void run() {
							// An empty status, "201" and any status other than "200" all show the
							// same unfollowed toast; only "200" tries to open the chat.
							if (TextUtils.isEmpty(status)) {
								App.getInstance().showToast("对方取消关注不能继续聊天");
							}
							else if ("200".equals(status)) {
								try {
									// An empty uid means there is no chat target, so a toast is
									// shown and the callback returns before the chat starts.
									if (TextUtils.isEmpty(uid)) {
										App.getInstance().showToast("服务器异常,稍后再试");
										return;
									}
									// The target's uid and name are stored in App's static fields
									// before the chat opens, so they hold the current chat
									// partner.
									App.talkuid = uid;			// 赋值uid
									App.userName = username;
									System.out.println("--------服务器----uid: "+App.talkuid +" nId: "+App.user.nId);
									// RongIM opens a private conversation with uid as the target
									// id and username as the conversation title.
									RongIM.getInstance().startPrivateChat(
											MyCustomerUserDetailActivity.this, uid, username);
								} catch (Exception e) {
									// Any exception thrown while starting the chat is reported
									// only as this toast.
									App.getInstance().showToast("聊天服务器维护中");
									e.printStackTrace();
								}
							}
							else if ("201".equals(status)) {
								App.getInstance().showToast("对方取消关注不能继续聊天");
							}else {
								App.getInstance().showToast("对方取消关注不能继续聊天");
							}
							isLoding = false;
						}
					});
				}
			});
			
			
		}
}
