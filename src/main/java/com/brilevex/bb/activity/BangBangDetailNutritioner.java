/*
 * Shows one nutritionist's details, taken from the "item" and "detailNut" intent extras, with the
 * comments that came with the detail. A logged-in user can follow or unfollow, start a RongIM
 * private chat (only while following), open booking, or open the full comment list. Follow state
 * comes from a status request sent in onCreate, and the follow button stays disabled until that
 * reply is "200" or "201". When the screen is shown again, onRestart fetches the detail again with
 * requestParam and initData redraws everything. Each network call runs on its own thread pool and
 * posts its result to the main thread through mHandler.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.model.BangBangDetailNut;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.model.Comment;
import com.brilevex.bb.rongim.RoundImageView2;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.ToolTime;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BangBangDetailNutritioner extends Activity implements View.OnClickListener {
	private ImageView iv_detail_back;// 返回Button
	private Button btn_detail_comment_ask;// 咨询
	private Button btn_detail_comment__pact;// 预约
	private TextView tv_detail_comment,tv_bangbang_attention;// 查看全部评论,关注
	/**
	 * Nutritionist summary from the caller; its nId keys every request made here.
	 */
	private BangBangNutritioner item;
	private ImageView iv_detail_avatar;
	private TextView tv_detail_realname; // 营养师真实姓名
	private TextView tv_detail_certificate_name; // 营养师证书
	private TextView tv_detail_customer_number; // 服务用户数
	private TextView tv_detail_index;
	private TextView tv_detail_expertise;// 擅长
	private TextView tv_detail_intro;// 营养师简介
	/**
	 * Query for the detail request, from the caller and reused on each restart.
	 */
	private String requestParam;
	/**
	 * Detail with intro and comments; its nutrition field is set to item after every load.
	 */
	private BangBangDetailNut detailNut;
	private Handler mHandler;
	private LinearLayout ll_detail_3comment;
	private TextView tv_no_comment;
	private LinearLayout ll_comment_plane;
	/**
	 * True after status "200" or a successful follow, false after "201" or an unfollow. It picks
	 * follow or unfollow on click and gates consulting.
	 */
	public boolean isAttention = false; // 是否关注过的营养师标识
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangbang_detail_nutritioner);
		// Both serializable extras must be present, because the next lines read fields of both.
		requestParam = getIntent().getStringExtra("requestParam");
		item = (BangBangNutritioner) getIntent().getSerializableExtra("item");
		detailNut = (BangBangDetailNut) getIntent().getSerializableExtra("detailNut");
		detailNut.nutrition=item;
		App.talknId=item.nId;
		mHandler = new Handler();
		App.isEndTalkDetail=true;
		// Must come before initData, which looks expertise codes up in typeSet.
		initTypeSet();
		initView(); // 初始化View控件
		initData();
		// A guest keeps the button enabled, and a click on it opens the login screen instead.
		if (App.getInstance().user != null) {
			// Enabled again only by a status reply of "200" or "201"; an empty or other reply
			// leaves it disabled.
			tv_bangbang_attention.setEnabled(false);
			executeAsyncTaskAttentionStatus(); // 请求网络关注状态数据
		} 
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initView() {
		iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
		btn_detail_comment_ask = (Button) findViewById(R.id.btn_detail_comment_ask);
		btn_detail_comment__pact = (Button) findViewById(R.id.btn_detail_comment__pact);
		tv_detail_comment = (TextView) findViewById(R.id.tv_detail_comment);
		tv_bangbang_attention = (TextView) findViewById(R.id.tv_bangbang_attention);

		iv_detail_back.setOnClickListener(this);
		btn_detail_comment_ask.setOnClickListener(this);
		tv_detail_comment.setOnClickListener(this);
		tv_bangbang_attention.setOnClickListener(this);
		btn_detail_comment__pact.setOnClickListener(this);
		iv_detail_avatar = (ImageView) findViewById(R.id.iv_detail_avatar);
		tv_detail_realname = (TextView) findViewById(R.id.tv_detail_realname);
		tv_detail_certificate_name = (TextView) findViewById(R.id.tv_detail_certificate_name);
		tv_detail_customer_number = (TextView) findViewById(R.id.tv_detail_customer_number);
		tv_detail_index = (TextView) findViewById(R.id.tv_detail_index);
		tv_detail_expertise = (TextView) findViewById(R.id.tv_detail_expertise);
		tv_detail_intro = (TextView) findViewById(R.id.tv_detail_intro);

		ll_detail_3comment = (LinearLayout) findViewById(R.id.ll_detail_3comment);
		tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);
		ll_comment_plane = (LinearLayout) findViewById(R.id.ll_comment_plane);
		ll_comment_plane.setOnClickListener(this);
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(item.avatar.toString(), iv_detail_avatar, setDisplayImageOptions());
		tv_detail_realname.setText(item.realname);
		String certificate_name = item.certificate_name;
		// Null, empty and the literal text "null" all count as no certificate.
		if (certificate_name == null || "".equals(certificate_name) || "null".equals(certificate_name)) {
			tv_detail_certificate_name.setText("没填");
		} else {
			tv_detail_certificate_name.setText(certificate_name);
		}
		tv_detail_customer_number.setText("已服务" + item.customer_number + "用户");
		tv_detail_index.setText(item.index);
		String expertise = "擅长: ";
		// Example: expertise {"1", " 4"} and expertise_self {"营养"} give "擅长: 0-6岁  孕妇  营养  ".
		// Codes are trimmed before lookup, and a code missing from typeSet yields null, which
		// concatenation writes as the text null.
		for (int i = 0; i < item.expertise.length; i++) {
			expertise += typeSet.get(item.expertise[i].trim())+"  ";
			
		}
		for (int i = 0; i < item.expertise_self.length; i++) {
			expertise += item.expertise_self[i].trim()+"  ";
			
		}
		tv_detail_expertise.setText(expertise);
		tv_detail_intro.setText(detailNut.intro);

		if (detailNut.comments.size()>0) {
			// Cleared first so a reload through initData replaces the comment rows instead of
			// adding a second set; the panel hidden by an earlier load without comments shows again.
			ll_detail_3comment.removeAllViews();
			ll_comment_plane.setVisibility(View.VISIBLE);
			// Adds one inflated row per non-null comment, as many as the detail holds.
			for (int i = 0; i < detailNut.comments.size(); i++) {
				Comment comment=detailNut.comments.get(i);
				System.out.println("-----------------Comment-----------------------");
				if (comment!=null) {
					LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bangbang_detail_3comment, null);
					RoundImageView2 iv_detail_comment_avatar=(RoundImageView2) view.findViewById(R.id.iv_detail_comment_avatar);
					TextView tv_detail_comment_username=(TextView) view.findViewById(R.id.tv_detail_comment_username);
					TextView tv_detail_comment_time=(TextView) view.findViewById(R.id.tv_detail_comment_time);
					TextView tv_bangbang_detail_comment=(TextView) view.findViewById(R.id.tv_bangbang_detail_comment);
					
					ImageLoader.getInstance().displayImage(comment.avatar.toString(), iv_detail_comment_avatar,setDisplayImageOptions());
					tv_detail_comment_username.setText(comment.username);
					// The time string must be a plain integer, which is passed to
					// ToolTime.getTimeFromSeconds; any other text throws NumberFormatException
					// here.
					long parseLong = Long.parseLong(comment.time);
					tv_detail_comment_time.setText(ToolTime.getTimeFromSeconds(parseLong));
					tv_bangbang_detail_comment.setText(comment.content);
					ll_detail_3comment.addView(view);
				}
				// Runs for every entry, null ones too, so any non-empty list hides the
				// placeholder.
				tv_no_comment.setVisibility(View.GONE);
			}
		} else {
			// With no comments, rows of an earlier load and the panel that opens the full list are
			// hidden and the placeholder shown.
			ll_detail_3comment.removeAllViews();
			ll_comment_plane.setVisibility(View.GONE);
			tv_no_comment.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_detail_back:// 返回Button
			finish();
			break;
		case R.id.tv_bangbang_attention:// 关注
			// 判断是否登陆过的标志
			if (App.getInstance().user != null) {
				// 关注或取消关注
				if (isAttention) { 
					//取消关注
					executeAsyncTaskAttentionCancel();   
				} else {
					//关注
					executeAsyncTaskAttention();  
				}
				
			} else {
				// Unlike the consult case, this screen stays open under the login screen.
				Intent intent = new Intent(this, AccountLogin.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_detail_comment_ask:// 咨询
			if (App.getInstance().user != null) {
				//咨询要登陆 且关注过的营养师
				if (isAttention) {
					String nId=item.nId;
					try {
						// An empty id only shows a toast, and no chat is started.
						if (TextUtils.isEmpty(nId)) {
							//nId为空时不进入聊天
							App.getInstance().showToast("服务器异常,稍后再试");
						}else {
				        	//融云
			                RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {
			                    @Override
			                    public RongIMClient.UserInfo getUserInfo(String userId) {
			                    	// Only the nutritionist of this screen is known here; any other id gets null.
			                    	if (!item.nId.equals(userId)) {
			                    		return null;
			                    	}
			                    	return new RongIMClient.UserInfo(item.nId, item.realname,item.avatar);
			                    }
			                }, false);
			                System.out.println("-----u---nId="+item.nId+"   realname="+item.realname);
			
			                // The shared App fields are set before the chat starts.
			                App.talknId=item.nId; 
			                App.userName=item.realname;
			                RongIM.getInstance().startPrivateChat(this, item.nId, item.realname );
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					App.getInstance().showToast("只有关注才能咨询营养师");
				}
			} else {
				Intent intent = new Intent(this, AccountLogin.class);
				startActivity(intent);
				// A guest who taps consult is sent to login, and this screen is closed.
				finish();
			}
			break;
		case R.id.btn_detail_comment__pact:// 预约(个人中心）我的营养师
			if (App.getInstance().user == null) {
				Intent intent_account_login = new Intent(this, AccountLogin.class);
				startActivity(intent_account_login);
			} else {
				Intent intent_pact = new Intent(this, AccountPact.class);
				// Passes a mode value and the nutritionist id to the booking screen.
				intent_pact.putExtra("my_customer", "pact");
				intent_pact.putExtra("nId",item.nId);
				startActivity(intent_pact);
			}
			break;
		case R.id.tv_detail_comment:
			Intent intent=new Intent(this,BangBangComment.class);
			// BangBangComment reads the id under the key "uid".
			intent.putExtra("uid", item.nId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds new options on each call; the same default icon stands for loading, an empty uri and
	 * a failure.
	 */
	public DisplayImageOptions setDisplayImageOptions(){
		DisplayImageOptions options=new DisplayImageOptions
				.Builder()
				.showImageOnLoading(R.drawable.login_user_icon)       // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.login_user_icon)          // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.login_user_icon)               // 设置图片加载或解码过程中发生错误显示的图片	
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
			return options;
		}
	

	/**
	 * Maps expertise codes "1" to "5" to display labels; filled by initTypeSet in onCreate.
	 */
	private HashMap<String, String> typeSet = new HashMap<String, String>();

	private void initTypeSet() {
		typeSet.put("1", "0-6岁");
		typeSet.put("2", "6岁以上");
		typeSet.put("3", "老人");
		typeSet.put("4", "孕妇");
		typeSet.put("5", "白领");
	}
	
	//关注营养师
	private void executeAsyncTaskAttention() {	
		// Dismissed after the reply whatever its status, so a failed follow just closes the
		// dialog.
		final Dialog dialog=CustomDialog.createDialog(this, null);
		dialog.show();
		//开启子线程来接受数据
		ExecutorService executorService=Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				String nId = item.nId;//营养师id
				// Read on the worker thread; the click handler already checked that user is not
				// null.
				String user_uid = App.getInstance().user.uid;
				String user_token = App.getInstance().user.user_token;
				final String status = Net.sendPostRequestAttention(nId, user_uid, user_token);
				//更新UI线程
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only "200" changes the state and the label; any other reply leaves both
						// as they were.
						if (!TextUtils.isEmpty(status)) {
							if ("200".equals(status)) {
								App.getInstance().showToast("关注成功");
								isAttention = true;
								tv_bangbang_attention.setText("取消关注");
							}
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	//取消关注营养师
	private void executeAsyncTaskAttentionCancel() {	
		final Dialog dialog=CustomDialog.createDialog(this, null);
		dialog.show();
		//开启子线程来接受数据
		ExecutorService executorService=Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				String nId = item.nId;//营养师id
				String user_uid = App.getInstance().user.uid;
				String user_token = App.getInstance().user.user_token;
				final String status = Net.sendPostRequestAttentionCancel(nId, user_uid, user_token);
				//更新UI线程
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(status)) {
							if ("200".equals(status)) {
								App.getInstance().showToast("取消关注成功");
								isAttention = false;
								tv_bangbang_attention.setText("+关注");
							}
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	private void executeAsyncTaskAttentionStatus() {
		//开启子线程来接受数据
		ExecutorService executorService=Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				String nId = item.nId;//营养师id
				String user_uid = App.getInstance().user.uid;
				String user_token = App.getInstance().user.user_token;
				String requestParam = "/?uid=" + user_uid + "&nId=" + nId + "&user_token=" + user_token;
				// Sent without a dialog; the disabled button shows that the reply is still
				// pending.
				final String status = Net.sendGetRequestAttentionStatus(requestParam);
				//更新UI线程
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(status)) {
							// "200" means already followed and "201" not followed; either one
							// enables the button.
							if("200".equals(status)){
								//已经关注过
								isAttention=true;
								tv_bangbang_attention.setText("取消关注");
								tv_bangbang_attention.setEnabled(true);
							} else if("201".equals(status)){
								//没有关注过
								isAttention=false;
								tv_bangbang_attention.setText("+关注");
								tv_bangbang_attention.setEnabled(true);
							}
						}
					}
				});
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the screen comes back after being stopped, for example on return from the
		// comment list or booking, so new details and comments are fetched.
		executeAsyncTaskDetailNut();
	}

	private void executeAsyncTaskDetailNut() {	
		//开启子线程来接受数据
		ExecutorService executorService=Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {	
			@Override
			public void run() {
				System.out.println("-------requestParam--------"+requestParam);
				final BangBangDetailNut detailNutRefresh=Net.sendGetRequestDetailNut(requestParam);
				//刷新UI必须在UI线程，而string的读取在子线程中
				mHandler.post(new Runnable() {	
					@Override
					public void run() {
						// A null reply only shows a toast, and the current data stays.
						if (detailNutRefresh==null) {
							App.getInstance().showToast("没有数据");
						} else {
		            		// A reply with any other status is dropped, and the old detail stays
		            		// on screen.
		            		if("200".equals(detailNutRefresh.status)){
		            			detailNut=detailNutRefresh;
		            			// The fetched detail gets the caller's summary, which initData
		            			// reads together with the detail.
		            			detailNut.nutrition=item;
		            			initData();
		            		}
						}
					}
				});
			}
		});
	}
}
