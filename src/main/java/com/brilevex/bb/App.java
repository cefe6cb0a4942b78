/*
 * Keeps app-wide login state in static fields and loads a saved login from the "yybb.data"
 * preferences file when the process starts. onCreate stores the instance, registers a connectivity
 * receiver, sets up the image loader and RongIM, then calls isPastDue. isPastDue rebuilds the
 * static user from saved keys, registers a RongIM user-info provider keyed by uid or nId depending
 * on user_type, and connects with the saved token. The static flags (isEndTalk, isEndTalkDetail,
 * isLoginNut, isLogin) are read and cleared by MainActivity.onRestart to pick which tab to show.
 */
package com.brilevex.bb;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.broadcast.NetWorkChangeBroadcastReceiver;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.utils.ToolTime;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectCallback.ErrorCode;
import io.rong.imlib.RongIMClient.Conversation;
import io.rong.imlib.RongIMClient.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置
 * 
 */
public class App extends Application {

	/**
	 * Assigned in onCreate and returned by getInstance, so other classes can reach preferences and
	 * toasts without a Context.
	 */
	public static App app;
	/**
	 * Stays null unless isPastDue restores a saved login; the user-info providers read its fields
	 * when RongIM asks for a user, not when they are registered.
	 */
	public static Regist user;
	public static String userName = "";
	public static String usernId = "";
	public static String useruid = "";
	public static String phoneNum = "";
	public static String talknId = "";
	public static String talkuid = "";
	public static Toast toast = null;
	// 登陆类型 用来区分nut与bb;
	public static String user_type = "0";//1:nut 0:bb
	// 是否结束交谈
	// true 结束交谈 false不结束交谈
	public static boolean isEndTalk = false;
	// 是否结束交谈详情页
	// true 结束交谈详情页 false不结束交谈详情页
	public static boolean isEndTalkDetail = false;

	// 是否登陆nut
	public static boolean isLoginNut = false;
	// 是否登陆成功
	public static boolean isLogin = false;

	/**
	 * Instance lists shared through getInstance(); nothing in this class fills or reads them.
	 */
	public List<UserInfo> dataUser = new ArrayList<UserInfo>();
	public ArrayList<Conversation> conversationList = new ArrayList<Conversation>();

	/*
	 * 判断当前网络连接状态
	 */
	private IntentFilter filter;
	private NetWorkChangeBroadcastReceiver myReceiver;

	/**
	 * Returns null until onCreate has run and stored the instance.
	 */
	public static App getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One try block covers every start-up step, so an exception in any step prints a trace and
		// skips the steps after it.
		try {
			// Must be set first, because isPastDue reads preferences through getInstance().
			app = this;
			registerNetReceiver();
			initUniversalImageLoader();
			/**
			 * 融云消息推送
			 */
			RongIM.init(this, "YOUR_RONG_APP_KEY", R.drawable.ic_launcher_yybb);
			/**
			 * 进来先判断 用户信息是否过期
			 */
			isPastDue();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 信息是否过期
	 */
	@SuppressWarnings("deprecation")
	private void isPastDue() {
		// With no saved login time, or an empty one, nothing is restored and user stays null.
		String login_oldtime = getInstance().getValue("login_oldtime", "");
		if (!TextUtils.isEmpty(login_oldtime)) {
			boolean isDue = ToolTime.getTimeCha(login_oldtime);
			if (!isDue) {
				// Restore happens only when getTimeCha returns false; each field falls back to ""
				// when its key was never saved.
				user = new Regist();
				user.uid = getInstance().getValue("login_uid", "");
				user.nId = getInstance().getValue("login_nId", "");
				user.user_token = getInstance().getValue("login_user_token",
						"");
				user.status = getInstance().getValue("login_status", "");
				user.username = getInstance().getValue("login_username", "");
				user.phone = getInstance().getValue("login_phone", "");
				user.avatar = getInstance().getValue("login_avatar", "");
				user.md5_file = getInstance().getValue("login_md5_file", "");
				user.message = getInstance().getValue("login_message", "");
				user.realname = getInstance().getValue("login_realname", "");

				// A missing key gives "", which is not "0", so the nId-keyed provider below is
				// chosen; for example, a login saved without "login_user_type" is looked up by
				// nId.
				user_type = getInstance().getValue("login_user_type", "");
				phoneNum = user.phone;
				/*
				 * 获取融云用户信息
				 */
				if ("0".equals(user_type)) {
					// 邦邦的
					RongIM.setGetUserInfoProvider(
							new RongIM.GetUserInfoProvider() {

								@Override
								public UserInfo getUserInfo(String userId) {
									// Only the logged-in user is known here, keyed by uid for
									// type "0"; any other id gets null.
									if (!user.uid.equals(userId)) {
										return null;
									}
									UserInfo userInfo = new UserInfo(user.uid,
											user.username, user.avatar);
									return userInfo;
								}
							}, false);
				} else {
					RongIM.setGetUserInfoProvider(
							new RongIM.GetUserInfoProvider() {

								@Override
								public UserInfo getUserInfo(String userId) {
									// For any type other than "0", the same user is keyed by nId
									// instead of uid.
									if (!user.nId.equals(userId)) {
										return null;
									}
									UserInfo userInfo = new UserInfo(user.nId,
											user.username, user.avatar);
									return userInfo;
								}
							}, false);
				}
				// If no token was saved this passes "" to connect; the outcome of connect is only
				// printed and changes no state.
				String TokenStr = getInstance()
						.getValue("rong_imtoken_token", "");
				System.out.println("-----App--TokenStr-----------" + TokenStr);
				/*
				 * 新注册，登录后，需要设置融云IM
				 */
				RongIM.connect(TokenStr, new ConnectCallback() {

					@Override
					public void onSuccess(String userId) {
						System.out
								.println("----------融云-----Connect 成功---onSuccess------------"
										+ userId);
					}

					@Override
					public void onError(ErrorCode error) {
						System.out
								.println("----------融云-----Connect 失败----onError--------------"
										+ error.toString());
					}
				});
			}
		}
	}

	private void getUserInfo() {
		RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				if (!user.uid.equals(userId)) {
					return null;
				}
				UserInfo userInfo = new UserInfo(user.uid, user.username,
						user.avatar);
				return userInfo;
			}
		}, false);
	}

	private void getFriendsList() {
	}

	/**
	 * 保存value
	 * 
	 * @param key
	 * @param value
	 */
	public void saveValue(String key, String value) {
		// Writes to the same "yybb.data" file that getValue reads; commit writes synchronously and
		// its boolean result is ignored.
		SharedPreferences sp = this.getSharedPreferences("yybb.data",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取value
	 * 
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getValue(String key, String defValue) {
		// Returns defValue when the key is absent, so callers that pass "" can't tell a missing
		// value from an empty one.
		SharedPreferences sp = this.getSharedPreferences("yybb.data",
				Context.MODE_PRIVATE);
		String value = sp.getString(key, defValue);
		return value;
	}

	/**
	 * 注册网络变化Receiver
	 */
	private void registerNetReceiver() {
		// The receiver is registered on the Application, so it stays registered for the life of
		// the process; the fields keep references to it.
		filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		myReceiver = new NetWorkChangeBroadcastReceiver();
		registerReceiver(myReceiver, filter);
	}

	/**
	 * toast
	 */
	public void showToast(String infor) {
		Toast.makeText(this, infor, 500).show();

	}

	/**
	 * UniversalImageLoader 配置
	 */
	public void initUniversalImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, CompressFormat.JPEG, 75, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * config
	 */
	public DisplayImageOptions setDisplayImageOptions() {
		// Builds new options on each call: the same login_user_icon drawable is shown while
		// loading, for an empty URI and on failure, and RGB_565 decoding uses 2 bytes per pixel
		// instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_user_icon)
				.showImageForEmptyUri(R.drawable.login_user_icon)
				.showImageOnFail(R.drawable.login_user_icon)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		return options;
	}
}
