/*
 * Runs the phone-and-SMS-code login screen for two account kinds, customer and nutritionist,
 * chosen by two tabs that set user_type. Asking for a code starts a 60-second countdown and checks
 * that the phone is registered. It then requests the SMS, whose reply array in strArr carries the
 * value the login call needs. A successful login stores the account in App and on disk, then after
 * a ten-second wait fetches a RongIM token; on success the handler connects to RongIM and closes
 * the page. Each network call runs on its own new cached thread pool and returns its result to the
 * main thread through mHandler posts.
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
import android.widget.FrameLayout;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/***
 * 登录
 */
public class AccountLogin extends Activity implements View.OnClickListener {

	private ImageView iv_account_login_back,
					  iv_login_icon;
	private EditText  et_login_phone_number,
					  et_login_mask;
	private TextView  tv_login_mask_action,//获取验证码
					  tv_login_submit_action,//我要登录
					  tv_regist_action;//我要注册
	
	private FrameLayout fl_login_user,
					    fl_login_nutritioner;
	private View        view_line_user,
						view_line_nutritioner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		initView();
		
		// Pre-fills the phone field with the number saved under "login_phone" after the last
		// successful login; an empty value leaves the field blank.
		String phone_number = App.getInstance().getValue("login_phone", "");
		if(!TextUtils.isEmpty(phone_number)){
			et_login_phone_number.setText(phone_number);
		}else{
			et_login_phone_number.setText("");
		}
		// Stored login info is cleared on every open and App.user_type is reset to customer; the
		// screen's own user_type field also starts as "0", so both agree until a tab is tapped.
		ToolTime.clearLoginInfo();
		App.user_type = "0";//默认是客户登录
	}

	/**
	 * Looks up the views and routes taps on the back icon, both tabs and the three text actions to
	 * onClick.
	 */
	private void initView() {
		et_login_phone_number = (EditText) findViewById(R.id.et_login_phone_number);
		et_login_mask = (EditText) findViewById(R.id.et_login_mask);
		fl_login_user = (FrameLayout) findViewById(R.id.fl_login_user);
		fl_login_nutritioner = (FrameLayout) findViewById(R.id.fl_login_nutritioner);
		view_line_user = findViewById(R.id.view_line_user);
		view_line_nutritioner = findViewById(R.id.view_line_nutritioner);
		
		tv_login_submit_action = (TextView) findViewById(R.id.tv_login_submit_action);
		tv_login_mask_action = (TextView) findViewById(R.id.tv_login_mask_action);
		tv_regist_action = (TextView) findViewById(R.id.tv_regist_action);
		iv_account_login_back = (ImageView) findViewById(R.id.iv_account_login_back);
		iv_login_icon = (ImageView) findViewById(R.id.iv_login_icon);
		
		tv_login_submit_action.setOnClickListener(this);
		tv_login_mask_action.setOnClickListener(this);
		tv_regist_action.setOnClickListener(this);
		iv_account_login_back.setOnClickListener(this);
		fl_login_user.setOnClickListener(this);
		fl_login_nutritioner.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_account_login_back://返回
				finish();
				break;
			case R.id.fl_login_user://客户登录
				// Switching tabs wipes stored login and RongIM data and cancels any running
				// countdown, so a code requested under one account kind must be requested again.
				// Only the field user_type changes here; App.user_type is updated after a
				// successful login.
				ToolTime.clearLoginInfo();
				ToolTime.clearRongImToken();//清除融云信息
				user_type = "0";//客户登录
				view_line_user.setVisibility(View.VISIBLE);
				view_line_nutritioner.setVisibility(View.INVISIBLE);
				// Registration is offered only to customers; the nutritionist tab hides the button
				// with GONE.
				tv_regist_action.setVisibility(View.VISIBLE);
				iv_login_icon.setImageResource(R.drawable.login_user_icon);
				downTimer();//倒计时恢复原始状态
				break;
			case R.id.fl_login_nutritioner://营养师登录
				ToolTime.clearLoginInfo();
				ToolTime.clearRongImToken();//清除融云信息
				user_type = "1";//营养师登录
				view_line_user.setVisibility(View.INVISIBLE);
				view_line_nutritioner.setVisibility(View.VISIBLE);
				tv_regist_action.setVisibility(View.GONE);
				iv_login_icon.setImageResource(R.drawable.login_nutrition_icon);
				downTimer();//倒计时恢复原始状态
				break;
			case R.id.tv_login_mask_action://获取验证码
				// While a countdown runs the tap is ignored, so only one code request and one
				// timer are active at a time.
				if(!isLoginMask){
					String phone_number = et_login_phone_number.getText().toString().trim();
					if(TextUtils.isEmpty(phone_number)){
						App.getInstance().showToast("请输入手机号");
					}else if(phone_number!=null&&phone_number.length()!=11){
						App.getInstance().showToast("手机号是11位");
					}else{
						// The flag and countdown start before the registration check so the button
						// shows the count at once; each failure path in
						// executeAsyncTaskRegistStatus and executeAsyncTaskLoginMask calls
						// downTimer to undo them.
						isLoginMask = true;
						timerTask();//启动任务
						executeAsyncTaskRegistStatus(phone_number,"");
					}
				}
				break;
			case R.id.tv_login_submit_action://我要登录
				String phone_number = et_login_phone_number.getText().toString().trim();
				String login_mask = et_login_mask.getText().toString().trim();
				// Checks run in order and stop at the first failure: phone present, phone exactly
				// 11 characters after trim, code present, code exactly 6 characters.
				if(TextUtils.isEmpty(phone_number)){
					App.getInstance().showToast("请输入手机号");
				}else if(phone_number.length()!=11){
					App.getInstance().showToast("手机号是11位");
				}else if(TextUtils.isEmpty(login_mask)){
					App.getInstance().showToast("验证码不能为空");
				}else if(login_mask.length()!=6){
					App.getInstance().showToast("验证码是6位");
				}else{
					executeAsyncTaskLoginSubmit(phone_number,login_mask);
				}
				break;
			case R.id.tv_regist_action://我要注册
				// Registration opens on top of this page; when the user comes back, onRestart
				// closes this page if App already holds a logged-in user.
				Intent intent = new Intent(this, AccountRegist.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	//取消任务
	private void downTimer(){
		// Stops the countdown and restores the idle state; calling shutdownNow again on a stopped
		// executor has no further effect, so this can run from any reply path and from the tab
		// switches. A tick already queued sees isShutdown and does not overwrite the restored
		// label.
		try {
			executor.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		timeCount = 60;
		tv_login_mask_action.setText("获取验证码");
		isLoginMask = false;
	}
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it runs on
	 * the main thread's looper; network replies and countdown ticks are posted here before
	 * touching views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent only by executeAsyncTaskGetRongImToken after a token reply with status 200,
			// carrying that User as obj.
			case 1111://连接融云并关闭登录页
				User user = (User) msg.obj;
				String TokenStr = user.token;
				if (TextUtils.isEmpty(TokenStr)) {//token为空则直接关闭
					System.out.println("----------融云----TokenStr是null的------------");
					finish();//关闭当前界面
				} else {
					// The connect callbacks only log the outcome; the page finishes right after
					// connect is started, without waiting for success or error.
					RongIM.connect(TokenStr, new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String s) {
							System.out.println("----------融云-----Connect 成功---onSuccess------------" + s);
						}

						@Override
						public void onError(final RongIMClient.ConnectCallback.ErrorCode errorCode) {
							System.out.println("----------融云-----Connect 失败----onError--------------" + errorCode.toString());
						}
					});
					finish();//关闭当前界面
				}
				break;
	
			default:
				break;
			}
			
		};
	};
	
	/**
	 * True from the code request until the countdown ends or downTimer runs; onClick reads it to
	 * refuse repeat requests.
	 */
	boolean isLoginMask = false;
	
	/**
	 * Seconds left on the code button; decremented on the executor thread and reset to 60 whenever
	 * the countdown ends.
	 */
	private int              timeCount = 60;
	/**
	 * Created up front so downTimer has an executor to stop even before the first code request;
	 * timerTask replaces it because a shut-down executor cannot take new tasks.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	
	private void timerTask() {
		try {
			executor = Executors.newScheduledThreadPool(1);
			executor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// The first tick runs with no delay, turning 60 into 59 and showing "剩余59秒" at
					// once; ticks follow each second, and the sixtieth reaches 0 so the posted
					// runnable restores the button.
					timeCount--;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// At zero the executor is stopped and the label and flag are reset,
							// just as in downTimer. A tick queued before that reset is dropped.
							if(executor.isShutdown()){
								return;
							}
							if(timeCount<=0){
								executor.shutdownNow();
								timeCount = 60;
								tv_login_mask_action.setText("获取验证码");
								isLoginMask = false;
							}else{
								String str = String.valueOf(timeCount);
								// Single digits get a leading zero, so 5 shows as "剩余05秒".
								if(str.length()==1)
									str = "0"+timeCount;
								tv_login_mask_action.setText("剩余"+str+"秒");
								isLoginMask = true;
							}
						}
					});
				}
			}, 0, 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * The account kind picked by the tabs, sent with the login request and used to choose the
	 * RongIM uid; copied into App.user_type only on login success.
	 */
	private String user_type = "0";//用户类型 0 是用户 1 是营养师
	/**
	 * Holds the SMS request reply: index 0 is compared as the status and index 1 is passed to the
	 * login request. It starts as two nulls, so logging in before any code request takes the
	 * "没有获取验证码令牌" branch.
	 */
	String[] strArr = new String[2];
	private void executeAsyncTaskLoginSubmit(final String phone_number, final String login_mask) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// A null strArr, left by a failed SMS request, or an empty second entry stops the
				// login here and only shows a toast.
				if(strArr!=null && !TextUtils.isEmpty(strArr[1])){
					login = Net.sendPostRequestLogin(phone_number,login_mask,strArr[1],user_type);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(login!=null){
								// On status 200 the result is kept in App, the customer or
								// nutritionist login flag is set from user_type, the phone is
								// saved for the next visit and the RongIM token fetch starts with
								// its own dialog.
								if("200".equals(login.status)){
									App.getInstance().user = login; //保存到本地的单例对象中
									App.getInstance().phoneNum = phone_number;//保存登录手机号
									App.user_type = user_type;//保存用户类型
									if("0".equals(App.user_type)){
										App.isLogin = true;//客户登录
									}else{
										App.isLoginNut = true;//营养师登录
									}
									
									App.getInstance().saveValue("login_phone", phone_number);//登录成功保存手机号到本地
									ToolTime.saveLoginInfo(login);//保存登录后的信息到本地
									executeAsyncTaskGetRongImToken();//获取融云token
									
								}else if("401".equals(login.status)){
									App.getInstance().showToast("手机号未注册");
								}else if("402".equals(login.status)){
									App.getInstance().showToast("无效的短信验证码");
								}else if("403".equals(login.status)){
									App.getInstance().showToast("短信验证码已过期");
								}else if("404".equals(login.status)){
									App.getInstance().showToast("用户被限制登录");
								}else{
									// Any status not listed above, including unknown ones, falls
									// into this last branch.
									App.getInstance().showToast("这个营养师没有认证");
								}
							}else{
								App.getInstance().showToast("验证码错误");
							}
							// The countdown is reset after every reply, success included, so a new
							// code can be requested at once.
							downTimer();//倒计时恢复原始状态重新获取验证码
							dialog.dismiss();
						}
					});
				}else{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							App.getInstance().showToast("没有获取验证码令牌");
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Both are written on worker threads and read later in the runnables posted to mHandler.
	 */
	private User user; //融云用户User
	private Regist login; //登录
	/**
	 * 获取两个日期相差的天数
	 * @param startDate
	 * @param endDate
	 * @return
	 */ 
	public int getDateInterval(String startDate, String endDate){
		// Dates are parsed as yyyy-MM-dd in the default time zone, and a parse failure is rethrown
		// unchecked. The millisecond difference is rounded rather than truncated, so a 23-hour day
		// from a clock shift gives 0.958, which rounds to 1; an end before the start gives a
		// negative count.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		try {
			Date date1 = formatter.parse(startDate);
			Date date2 = formatter.parse(endDate);  
			cal1.setTime(date1);
			cal2.setTime(date2);
			// Whole days between the two dates, across year ends too.
			return (int) Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 60 * 60 * 1000d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	} 
	
	/***
	 * 获取融云token
	 */
	private void executeAsyncTaskGetRongImToken() {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// 先清除
				ToolTime.clearRongImToken();
				
				// The request waits ten seconds on the worker thread after the stored RongIM token
				// is cleared, with the dialog shown throughout.
				SystemClock.sleep(10000);
				
				// user_type is read after that wait, so it reflects the tab selected at that
				// moment; customers are identified by login.uid and nutritionists by login.nId,
				// each sent with login.user_token as query parameters.
				if(("0").equals(user_type)){//客户
					String uid = login.uid;
					String user_token = login.user_token;
					String requestParam = "?uid="+uid+"&user_token="+user_token;
					user = NetRong.getRongIMToken(requestParam);
				}else{//营养师
					String uid = login.nId;
					String user_token = login.user_token;
					String requestParam = "?uid="+uid+"&user_token="+user_token;
					user = NetRong.getRongIMToken(requestParam);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only status 200 leads to closing the page. The other statuses and a null
						// reply keep the page open, and any status not listed shows nothing.
						if(user!=null){
							if("200".equals(user.status)){
								ToolTime.saveRongImToken(user);//保存融云信息
								System.out.println("-----------获取RongIMToken成功----------------------");
								// The token is saved first, then handed to the handler's 1111 case
								// in a message rather than connecting here.
								Message message = mHandler.obtainMessage();
								message.obj = user;
								message.what = 1111 ;// 1111 代表获取融云token成功
								mHandler.sendMessage(message);
							}else if("401".equals(user.status)){
								App.getInstance().showToast("用户不存在");
							}else if("402".equals(user.status)){
								App.getInstance().showToast("无效的令牌");
							}else if("403".equals(user.status)){
								App.getInstance().showToast("令牌已过期");
							}else if("404".equals(user.status)){
								App.getInstance().showToast("从融云服务器返回的异常消息");
							}
						}else{
							App.getInstance().showToast("获取聊天令牌失败");
						}
						// The dialog is dismissed on every outcome.
						dialog.dismiss();
					}
				});
			}
		});

	}
	
	/***
	 * 验证手机号是否被注册
	 * @param phone 手机号
	 */
	private void executeAsyncTaskRegistStatus(final String phone,final String username) {
		// The username argument is forwarded to the request unchanged; the only caller passes "".
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final String status = Net.sendGetRequestRegistStatus(phone,username);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only status "203" goes on to send the SMS; any other non-empty status is
						// treated as an unregistered phone and an empty reply as a failed request,
						// and both end the countdown.
						if(!TextUtils.isEmpty(status)){
							if("203".equals(status)){
								executeAsyncTaskLoginMask(phone);
							}else{
								App.getInstance().showToast("手机未注册");
								downTimer();//倒计时恢复原始状态重新获取验证码
							}
						}else{
							App.getInstance().showToast("验证码获取失败,请重新获取");
							downTimer();//倒计时恢复原始状态重新获取验证码
						}
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/***
	 * 短信验证码
	 */
	private void executeAsyncTaskLoginMask(final String phone_number) {
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
		cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// strArr is replaced even when the reply is null, which makes a later login
				// attempt stop at the strArr check in executeAsyncTaskLoginSubmit.
				strArr = Net.sendPostRequestRegistMaskActive(phone_number);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(strArr!=null){
							// On "200" the countdown keeps running, so another code cannot be
							// requested until it ends; every other reply resets it.
							if("200".equals(strArr[0])){
								App.getInstance().showToast("发送成功");
							}else if("401".equals(strArr[0])){
								App.getInstance().showToast("此手机号超过流量限制");
								downTimer();//倒计时恢复原始状态重新获取验证码
							}else if("402".equals(strArr[0])){
								App.getInstance().showToast("此手机号被禁止发送短信（黑名单）");
								downTimer();//倒计时恢复原始状态重新获取验证码
							}else if("403".equals(strArr[0])){
								App.getInstance().showToast("发送失败，请重试");
								downTimer();//倒计时恢复原始状态重新获取验证码
							}else{
								App.getInstance().showToast("手机号未注册");
								downTimer();//倒计时恢复原始状态重新获取验证码
							}
						}else{
							App.getInstance().showToast("手机号未注册");
							downTimer();//倒计时恢复原始状态重新获取验证码
						}
						dialog.dismiss();
					}
				});
			}
		});
	
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this page once App holds a logged-in user, for example from registration,
		// closes it.
		if(App.getInstance().user!=null){
			finish();
		}
	}
	
}
