/*
 * Registration screen that checks the username and phone, asks the server whether either is
 * already taken, requests an SMS code, then submits the registration with that code, the code
 * token and an optional invitation code. A successful registration stores the login in App and
 * ToolTime, then fetches a RongIM chat token, connects and closes the screen. strArr carries the
 * code token from the code request to the submit step. isRegistMask, timeCount and executor drive
 * a 60-second countdown on the code button, which downTimer cancels on any failure. Each network
 * call runs on its own thread pool and posts its result through mHandler to update the views.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.rongim.NetRong;
import com.brilevex.bb.rongim.User;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.ToolTime;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 注册
 */
public class AccountRegist extends Activity implements View.OnClickListener{
	private EditText et_account_username, et_account_phone_number, et_regist_mask, et_request_code;
	private TextView tv_regist_mask_action, tv_regist_submit,tv_terms_of_service;
	private ImageView iv_account_regist_back;
	
	/**
	 * Registration reply, assigned on a worker thread; executeAsyncTaskGetRongImToken reads its
	 * uid and user_token, so it must be set before that call.
	 */
	Regist regist;
	/**
	 * Chat-token reply, assigned on a worker thread and later passed to mHandler as message 1111.
	 */
	private User user;
	boolean isRegistMask = false;	//判断验证码正在倒计时状态；
	
	/**
	 * Seconds left on the code button; reset to 60 when the countdown ends or downTimer runs.
	 */
	private int timeCount = 60;
	
	/**
	 * A new single-thread scheduler is created for each countdown; it is stopped when the count
	 * hits zero or downTimer runs.
	 */
	private ScheduledExecutorService executor;
	/**
	 * Replaced by the array the code request returns; submit refuses to send while index 1 is
	 * empty, including before any code was requested.
	 */
	String[] strArr = new String[2];	//0:状态；1：验证码令牌
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_regist);
		initView();
	}

	private void initView() {
		et_account_username = (EditText) findViewById(R.id.et_account_username);
		et_account_phone_number = (EditText) findViewById(R.id.et_account_phone_number);
		et_regist_mask = (EditText) findViewById(R.id.et_regist_mask);
		et_request_code = (EditText) findViewById(R.id.et_request_code);
		
		tv_regist_mask_action = (TextView) findViewById(R.id.tv_regist_mask_action);
		tv_regist_submit = (TextView) findViewById(R.id.tv_regist_submit);
		iv_account_regist_back = (ImageView) findViewById(R.id.iv_account_regist_back);
		tv_terms_of_service = (TextView) findViewById(R.id.tv_terms_of_service);
		tv_regist_mask_action.setOnClickListener(this);
		tv_regist_submit.setOnClickListener(this);
		iv_account_regist_back.setOnClickListener(this);
		tv_terms_of_service.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_account_regist_back:
			finish();
			break;
		case R.id.tv_regist_mask_action:
			// Taps during a countdown or a pending check are ignored.
			if (!isRegistMask) {
				String username = et_account_username.getText().toString().trim();
				String phone_number = et_account_phone_number.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					App.getInstance().showToast("请输入昵称");
					return;
				}
				if (username.length() < 2) {
					App.getInstance().showToast("用户名最少有两个字符");
					return;
				}
				if (TextUtils.isEmpty(phone_number)) {
					App.getInstance().showToast("请输入手机号");
					return;
				}
				// Only the length is checked, so any 11 characters pass.
				if (phone_number.length() != 11) {
					App.getInstance().showToast("手机号是11位");
					return;
				}
				// The flag is set and the countdown started before the availability check returns,
				// which blocks repeat requests; each failure path then calls downTimer to
				// re-enable the button.
				isRegistMask = true;
				timerTask();
				executeAsyncTaskRegistStatus(phone_number, username);
			}//end if(!isRegistMask){}
			break;
		case R.id.tv_regist_submit:
			String phone_number = et_account_phone_number.getText().toString().trim();
			String username = et_account_username.getText().toString().trim();
			String regist_mask = et_regist_mask.getText().toString().trim();
			String invitation_code = et_request_code.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				App.getInstance().showToast("请输入用户名");
				return;
			}
			if (username.length() < 2) {
				App.getInstance().showToast("用户名最少有两个字符");
				return;
			}
			if (TextUtils.isEmpty(phone_number)) {
				App.getInstance().showToast("请输入手机号");
				return;
			}
			if (phone_number.length() != 11) {
				App.getInstance().showToast("手机号是11位");
				return;
			}
			if (TextUtils.isEmpty(regist_mask)) {
				App.getInstance().showToast("验证码不能为空");
				return;
			}
			// The code must be exactly 6 characters; its value is checked only by the server.
			if (regist_mask.length() != 6) {
				App.getInstance().showToast("验证码是6位");
				return;
			}
			// An empty invitation code is sent as an empty string.
			if (TextUtils.isEmpty(invitation_code)) {
				invitation_code = "";
			}
			executeAsyncTaskRegist(phone_number, username, regist_mask, invitation_code);
			break;
		case R.id.tv_terms_of_service:
			Intent intent = new Intent(this, AccountTermsOfService.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 请求网络,检查用户名和手机号是否已注册
	 * @param phone
	 * @param username
	 */
	private void executeAsyncTaskRegistStatus(final String phone, final String username){
		// The loading dialog stays up until the posted result runs, and every branch there
		// dismisses it.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final String status = Net.sendGetRequestRegistStatus(phone, username);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 200 means both are free and goes on to request the code; 201 to 203 name
						// what is taken and stop the countdown. Any other non-null status only
						// dismisses the dialog and leaves the countdown running.
						if (status != null) {
							if ("200".equals(status)) {
								executeAsyncTaskMaskActive(phone);
							}else if("201".equals(status)){
								App.getInstance().showToast("用户名和手机均已注册");
								downTimer();
							}else if("202".equals(status)){
								App.getInstance().showToast("用户名已注册");
								downTimer();
							}else if("203".equals(status)){
								App.getInstance().showToast("手机已注册");
								downTimer();
							}
						}else {	//请求失败
							App.getInstance().showToast("验证码获取失败,请重新获取");
							downTimer();
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
	

	//请求网络接口，获取验证码
	private void executeAsyncTaskMaskActive(final String phone) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// strArr is replaced on the worker thread and read only in the runnable posted
				// next, so the UI sees the new status and token.
				strArr = Net.sendPostRequestRegistMaskActive(phone);	//0:状态；1：验证码令牌
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty status stops the countdown the same as an error code; only 200
						// keeps it running.
						if (TextUtils.isEmpty(strArr[0])) {
							App.getInstance().showToast("验证码错误");
							downTimer();
						}else if ("200".equals(strArr[0])) {
							App.getInstance().showToast("发送成功");
						}else if ("401".equals(strArr[0])) {
							App.getInstance().showToast("此手机号超过流量限制");
							downTimer();
						}else if ("402".equals(strArr[0])) {
							App.getInstance().showToast("此手机号被禁止发送短信（黑名单）");
							downTimer();
						}else if ("403".equals(strArr[0])) {
							App.getInstance().showToast("发送失败，请重试");
							downTimer();
						}else {
							App.getInstance().showToast("发送失败，请重试");
							downTimer();
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	
	private void executeAsyncTaskRegist(final String phone, final String username, final String regist_mask, final String invitation_code){
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Without a token from a successful code request the registration is not sent, and
				// the countdown is reset.
				if (!TextUtils.isEmpty(strArr[1])) {
					regist = Net.sendPostRequestRegist(phone, username, regist_mask, strArr[1], invitation_code);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (regist == null) {	//请求数据异常
								App.getInstance().showToast("验证码错误");
								downTimer();	//失败后倒计时停止
							}else {
								if ("200".equals(regist.status)) {	//请求成功
									// Login state is stored in memory and through saveValue and
									// saveLoginInfo before the chat token is fetched, so the user
									// stays logged in even if that later step fails.
									App.getInstance().user = regist;	//保存用户信息
									App.getInstance().phoneNum = phone;
									App.user_type = "0";
									App.isLogin = true;
									App.getInstance().saveValue("login_phone", phone);//保存登录注册的手机号
									ToolTime.saveLoginInfo(regist);
									executeAsyncTaskGetRongImToken();
								}else{	//请求数据失败
									App.getInstance().showToast("验证码错误");
									downTimer();	//失败后倒计时停止
								}
							}
							dialog.dismiss();
						}
					});
				}else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							App.getInstance().showToast("没有获取验证码令牌");
							dialog.dismiss();
							downTimer();
						}
					});
				}
			}
		});
	}
	
	
	//计时器，用于60秒倒计时
	private void timerTask() {
		executor = Executors.newScheduledThreadPool(1);
		// Initial delay 0 and period 1000 ms: the first tick runs at once, so 60 becomes 59 and
		// the button shows 剩余59秒; after 60 ticks the count reaches 0 and the button is reset.
		executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				timeCount--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Ticks posted just before a shutdown are dropped, so they cannot
						// overwrite the reset label.
						if (executor.isShutdown()) {
							return;
						}
						if (timeCount <= 0) {
							executor.shutdownNow();
							timeCount = 60;
							tv_regist_mask_action.setText("获取验证码");
							isRegistMask = false;
						} else {
							// Single-digit counts are zero-padded, so 5 is shown as 剩余05秒.
							String time = new StringBuilder(timeCount+"").toString();
							if (time.length() == 1) {
								time = "0"+timeCount;
							}
							tv_regist_mask_action.setText("剩余"+time+"秒");
							isRegistMask = true;
						}
					}
				});
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Only message 1111 is handled: it carries the User with the chat token, connects to RongIM if
	 * the token is non-empty and then finishes the activity either way. The connect callbacks only
	 * print results.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1111:
				User user = (User) msg.obj;
				String TokenStr = user.token;
				if (!TextUtils.isEmpty(TokenStr)) {
					/**
					 * 建立与融云服务器的连接
					 */
					RongIM.connect(TokenStr, new RongIMClient.ConnectCallback() {

						/**
						 * 连接融云成功
						 *
						 * @param userid 当前用户 id
						 */
						@Override
						public void onSuccess(String userid) {
							System.out.println("----------融云-----Connect 成功---onSuccess------------" + userid);
						}

						/**
						 * 连接融云失败
						 *
						 * @param errorCode 错误码
						 */
						@Override
						public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
							System.out.println("----------融云-----Connect 失败----onError--------------" + errorCode.toString());
						}
					});
				} else {
					System.out.println("----------融云-----Connect 成功---onSuccess------------");
				}
				// The screen closes here whether or not the connection succeeds, since connecting
				// is asynchronous.
				finish();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Clears the stored RongIM token, waits 10 s on the worker thread, then requests a new one
	 * with the uid and user_token from registration. A null reply only shows a toast.
	 */
	private void executeAsyncTaskGetRongImToken() {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ToolTime.clearRongImToken();
				SystemClock.sleep(1000 * 10);
				// Builds a query string starting with '?' from the registration reply.
				String params = "?uid=" + regist.uid + "&user_token=" + regist.user_token;
				user = NetRong.getRongIMToken(params);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (user != null) {
							if ("200".equals(user.status)) {
								ToolTime.saveRongImToken(user);
								// Only status 200 reaches message 1111 and so closes the screen;
								// other statuses show a toast and leave it open.
								Message obtainMessage = mHandler.obtainMessage();
								obtainMessage.obj = user;
								obtainMessage.what = 1111;
								mHandler.sendMessage(obtainMessage);
							} else if ("401".equals(user.status)) {
								App.getInstance().showToast("用户不存在");
							} else if ("402".equals(user.status)) {
								App.getInstance().showToast("无效的令牌");
							} else if ("403".equals(user.status)) {
								App.getInstance().showToast("令牌已过期");
							} else if ("404".equals(user.status)) {
								App.getInstance().showToast("从融云服务器返回的异常消息");
							}
						} else {
							App.getInstance().showToast("获取聊天令牌失败");
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	
  /*
   * 失败后倒计时停止
   * **/
  private void downTimer() {
    // The try lets the reset below still run if shutting down throws, such as when a submit fails
    // before any countdown started and executor is still null.
    try {
		executor.shutdownNow();
	} catch (Exception e) {
		e.printStackTrace();
	}
	timeCount = 60;
	tv_regist_mask_action.setText("获取验证码");
	isRegistMask = false;
  }
}
