/*
 * Runs a form screen where a logged-in user fills in and submits a certification request. The form
 * holds an avatar, real name, phone visibility, up to two of five expertise tags, two free-text
 * specialties, an intro, ID and certificate numbers, and certificate photos. onCreate builds the
 * views and then queries the certification status on a worker thread; depending on the code
 * returned it fetches earlier details, and initData copies them into the form. Picked or shot
 * images come back through onActivityResult, are shrunk by comp, and are appended both as Base64
 * strings to imagesList and as bitmaps to the grid adapter. Submit validates every field in a
 * fixed order, then posts a NutCertify off the main thread, and all results are applied back on
 * mHandler.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.actwo.AccountNutCertUsername;
import com.brilevex.bb.adapter.GVCertifyAdapter;
import com.brilevex.bb.adapter.ImageAsyncLoader;
import com.brilevex.bb.model.CertInfo;
import com.brilevex.bb.model.NutCertify;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 达人认证界面
 */
public class AccountNutCertify extends Activity implements View.OnClickListener{
	/**
	 * MIME type passed with the gallery intent and the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	/**
	 * Request code for certificate camera shots written to a tempN.jpg file; onActivityResult
	 * hands that file to the crop step.
	 */
	public static final int PHOTOHRAPH = 1;
	/**
	 * Request code of the crop activity started by startPhotoZoom; its result is added to the
	 * certificate grid.
	 */
	public static final int PHOTORESOULT = 3;
	public static final int PHOTOZOOM = 2;
	private ImageView iv_nut_certify_back;
	private ImageView iv_nut_certify_headImg;
	/**
	 * Chooses where the next picked image goes: true when the avatar area opened the picker panel,
	 * false when the grid's add cell did. onActivityResult branches on it for request codes 11 and
	 * 22.
	 */
	public boolean isHeadImag=false;
	private LinearLayout ll_nut_cert_username,ll_nut_certify_phone,ll_nut_certify_head_img_plane;
	private TextView tv_nut_certify_name;
	private TextView tv_love_01,tv_love_02,tv_love_03,tv_love_04,tv_love_05;
	private TextView tv_nut_certify_phone_num;
	private EditText et_good_01,et_good_02,et_idcard_number,et_certcard_number;
	
	private GridView gridview_nut_certify;
	private GVCertifyAdapter adapter;
	
	private TextView tv_nut_certify_submit;
	
	private LinearLayout ll_certify_upload_phone_panel,ll_public_choose;
	/**照片提示*/
	private TextView tv_local_photo,tv_camera,tv_cancel;
	private TextView tv_public_cancel,tv_public_text_is,tv_public_makesuer;
	private View view_up,view_down;
	private TextView tv_no_public_text,tv_public_text;
	private EditText et_nut_certify_intro;


	
	private Handler mHandler;
	/**
	 * Set true for status "200" and "201", false otherwise; initData reads it to decide whether to
	 * disable every editable control.
	 */
	private boolean isRengZheng=false;
	/**
	 * 认证详情
	 */
	 CertInfo certInfo = null;
	 /**
	  * Number of selected expertise tags. initData seeds it from the server list size, and the tag
	  * click handlers refuse a new selection once it reaches 2.
	  */
	 int count=0;
	 /**
	  * Phone visibility flag copied into NutCertify.is_phone_public. The two option taps toggle
	  * it, and initData clears it when the stored value is "0".
	  */
	 boolean isPublic=true;
	 /**
	  * Maps expertise ids "1" to "5" to their display labels; filled by initTypeSet.
	  */
	 private HashMap<String,String> typeSet=new HashMap<String, String>();
		/**
		 * Ids of the currently selected tags in selection order; submit serialises it, and
		 * deselecting removes the id by value.
		 */
		private ArrayList<String> typeIndex=new ArrayList<String>();
		private ArrayList<String> expertise_self_list=new ArrayList<String>();

		
		//	设置是否是第一次提交的boolean
		public boolean isSubmitting=false;
		/**
		 * Set after a "200" submit response; from then on, submit clicks only relabel and disable
		 * the button.
		 */
		private boolean isSubmitted=false;
		/**
		 * Base64 JPEG strings of the certificate images, kept index-aligned with adapter.datas so
		 * a long press can remove the same position from both; submit requires exactly five
		 * entries.
		 */
		public ArrayList<String> imagesList=new ArrayList<String>();
		private ImageAsyncLoader loader;
		/**
		 * indexCount names each certificate camera file, and tempIndex remembers the last name so
		 * onActivityResult can reopen that exact file.
		 */
		private int indexCount=100;
		private int tempIndex=100;
		/**
		 * Compressed avatar bitmap from the gallery or the camera thumbnail; submit stops while it
		 * is null and otherwise Base64-encodes it.
		 */
		Bitmap photo=null;
	/**
	 * Builds new image loader options for the avatar on each call: the same user icon while
	 * loading, for an empty URI and on failure, memory and disk caching, EXIF orientation,
	 * stretched scaling, RGB_565 (2 bytes per pixel) and 50px rounded corners.
	 */
	public DisplayImageOptions setDisplayImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.login_user_icon)
		.showImageForEmptyUri(R.drawable.login_user_icon)
		.showImageOnFail(R.drawable.login_user_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(50))
		.build();
		return options;
	}
	/**
	 * 异步线程用于获取本地认证的状态，展示相应下的UI
	 */
	private void executeAsyncTaskCertStatus(final String uid,final String user_token) {
		/* 开启进度条 */
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		// Each call creates its own pool and submits one task. The blocking request runs there,
		// and every view update is posted to mHandler, which was created on the main thread in
		// onCreate.
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Status code returned as a string; null is treated as a failed fetch.
				final String status_code = Net.sendGetRequestCertStatus(uid,user_token);  
				/* UI操作代码写这里面 */
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// "200" and "201" disable submit, load details and set isRengZheng so the
						// form locks. "202" keeps submit enabled and loads details with the form
						// editable. "203" shows the placeholder name and the stored login phone.
						// Any other non-null code only dismisses the dialog.
						if (status_code == null) {
							App.getInstance().showToast("获取数据失败");
							isRengZheng=false;
						} else{
							if("200".equals(status_code)){
								//认证成功
								App.getInstance().showToast("认证成功");
								tv_nut_certify_submit.setText("认证成功");
								tv_nut_certify_submit.setEnabled(false);
								String uid=App.getInstance().user.uid;
								String user_token=App.getInstance().user.user_token;
								//拼接请求的静态路径
								String requestParam="?uid="+uid+"&user_token="+user_token;
								executeAsyncTaskCertInfo(requestParam);
								// Assigning this after starting the details fetch still works,
								// because initData runs from a later runnable posted to this same
								// main thread and sees the new value.
								isRengZheng=true;
							}else if("201".equals(status_code)){
				  				//尚未审核
								App.getInstance().showToast("尚未审核");
								tv_nut_certify_submit.setText("审核中");
								tv_nut_certify_submit.setEnabled(false);
								
								String uid=App.getInstance().user.uid;
								String user_token=App.getInstance().user.user_token;
								//拼接请求的静态路径
								String requestParam="?uid="+uid+"&user_token="+user_token;
								executeAsyncTaskCertInfo(requestParam);
								isRengZheng=true;
							}else if("202".equals(status_code)){
				  				//审核未通过
								App.getInstance().showToast("审核未通过");
								tv_nut_certify_submit.setEnabled(true);
								
								String uid=App.getInstance().user.uid;
								String user_token=App.getInstance().user.user_token;
								//拼接请求的静态路径
								String requestParam="?uid="+uid+"&user_token="+user_token;
								executeAsyncTaskCertInfo(requestParam);
								isRengZheng=false;
							}else if("203".equals(status_code)){
				  				//未提交认证
								App.getInstance().showToast("未提交认证");
								tv_nut_certify_submit.setEnabled(true);
								// This placeholder text is what submit treats as an empty name.
								tv_nut_certify_name.setText("未填");
								tv_nut_certify_phone_num.setText(App.getInstance().getValue("login_phone", ""));
								isRengZheng=false;
							}
						}
						/* 关闭进度条 */
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 获取达人资料的异步线程
	 */
	private void executeAsyncTaskCertInfo(final String requestParam) {
		/* 开启进度条 */
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Written on the worker thread and read by the posted runnable below, which runs
				// after this assignment.
				certInfo = Net.sendGetRequestCertInfoAction(requestParam);
				/* UI操作代码写这里面 */
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (certInfo == null) {
							App.getInstance().showToast("获取数据失败");
						} else{
							// Form data is filled only when the details response itself carries
							// "200".
							if("200".equals(certInfo.status_code)){
								//之前的认证数据
								initData();
							}else{
								App.getInstance().showToast("没有数据");
							}
						}
						/* 关闭进度条 */
						dialog.dismiss();
					}
				});
			}
		});
	}
	/**
	 * 达人认证里面的资料
	 */
	private void initData() {
		/* 显示当前的头像 */
				ImageLoader imageLoader = ImageLoader.getInstance();
				// certInfo and its avatar, expertise_self, expertise and certificate fields must
				// be non-null here, since each is dereferenced directly.
				imageLoader.displayImage(certInfo.avatar.toString(), iv_nut_certify_headImg, setDisplayImageOptions());
		/* 设置用户名 */
				tv_nut_certify_name.setText(certInfo.realname);
		/* 是否公开 */
				if("0".equals(certInfo.is_phone_public)){
					tv_public_text_is.setText("不公开");	
					isPublic=false;
				}else{
					tv_public_text_is.setText("公开");
				}
		/* 设置手机号 */
				tv_nut_certify_phone_num.setText(App.phoneNum);
		/* 设置自定义擅长 */
				ArrayList<String> expertise_selfList=certInfo.expertise_self;
		
				// Only the first two custom specialties are shown, each making its EditText
				// visible; any later entries are ignored.
				for (int i = 0; i < expertise_selfList.size(); i++) {
					if(i==0){
						et_good_01.setText(expertise_selfList.get(i));
						et_good_01.setVisibility(View.VISIBLE);
					}if(i==1){
						
						et_good_02.setText(expertise_selfList.get(i));
						et_good_02.setVisibility(View.VISIBLE);
					}
				}
		/*设置擅长		*/		
				ArrayList<String> expertiseList=certInfo.expertise;
				// count starts at the server list size so that preloaded tags count toward the
				// two-tag limit. Example: ["2"," 5"] gives count 2, selects tags 2 and 5, and
				// gives typeIndex ["2","5"]. An id outside 1..5 is still counted but not added,
				// and a non-numeric id makes parseInt throw.
				count=expertiseList.size();
				for (int j = 0; j < expertiseList.size(); j++) {
					String id=expertiseList.get(j).trim();
					System.out.println("---------id-----------------"+id);					
						switch (Integer.parseInt(id)) {
						case 1:
							
							tv_love_01.setSelected(true);
							typeIndex.add("1");
							break;
						case 2:
							
							tv_love_02.setSelected(true);
							typeIndex.add("2");
							break;
						case 3:
							
							tv_love_03.setSelected(true);
							typeIndex.add("3");
							break;
						case 4:
							
							tv_love_04.setSelected(true);
							typeIndex.add("4");
							break;
						case 5:
							
							tv_love_05.setSelected(true);
							typeIndex.add("5");
							break;
	
						default:
							break;
						}
					
				}
		/* 个人说明 			*/
				et_nut_certify_intro.setText(certInfo.intro);
				
				
				
		/* 设置证据的卡号			*/
				et_idcard_number.setText(certInfo.idcard_number);
				et_certcard_number.setText(certInfo.certcard_number);
		/* 设置证书的照片		*/
				System.out.println("-----certInfo-certificate-2---------"+certInfo.certificate);
				// A fresh adapter replaces the one made in initView. Each certificate URL is
				// passed to loader.loadImage, and only non-null bitmaps are appended to imagesList
				// and the adapter in the same order; the loader callback from onCreate also
				// appends when it delivers a bitmap.
				adapter=new GVCertifyAdapter(AccountNutCertify.this, null);
				gridview_nut_certify.setAdapter(adapter);
				for (int i = 0; i < certInfo.certificate.size(); i++) {
					if(certInfo.certificate.size()==0)return;
					Bitmap bitmap = loader.loadImage(certInfo.certificate.get(i).trim());
					if(bitmap!=null){
						imagesList.add(bitmapToString(bitmap));
						adapter.addDataBitmap(bitmap);
						adapter.notifyDataSetChanged();
					}
				}
				/*不允许点击编辑框		*/
				if(isRengZheng){
					ll_nut_certify_head_img_plane.setEnabled(false);
					ll_nut_cert_username.setEnabled(false);
					ll_nut_certify_phone.setEnabled(false);
					tv_love_01.setEnabled(false);
					tv_love_02.setEnabled(false);
					tv_love_03.setEnabled(false);
					tv_love_04.setEnabled(false);
					tv_love_05.setEnabled(false);
					et_nut_certify_intro.setEnabled(false);
					et_idcard_number.setEnabled(false);
					et_certcard_number.setEnabled(false);
					gridview_nut_certify.setEnabled(false);
					et_good_01.setEnabled(false);
					et_good_02.setEnabled(false);
				}
		
	}




	/**
	 * The handler must exist before executeAsyncTaskCertStatus runs because the worker posts to
	 * it, and initView must run first because those posts touch views. The status query only
	 * starts when a user with a non-empty uid exists. The loader is created last, yet it is set
	 * before initData can run, since initData comes from a runnable posted after onCreate returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_nut_certify);
		mHandler=new Handler();
		
		initTypeSet();
		initView();
		
		try {
			if(App.getInstance().user!=null && !TextUtils.isEmpty(App.getInstance().user.uid)){
				String uid=App.getInstance().user.uid;
				String user_token=App.getInstance().user.user_token;
				//开线程获取达人认证状态
				executeAsyncTaskCertStatus(uid, user_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    loader = new ImageAsyncLoader(AccountNutCertify.this,new ImageAsyncLoader.Callback() {
			
			@Override
			public void setBitmap(String path, Bitmap bitmap) {
				imagesList.add(bitmapToString(bitmap));
				AccountNutCertify.this.adapter.addDataBitmap(bitmap);
				AccountNutCertify.this.adapter.notifyDataSetChanged();
			}
		});
	}
	private void initView(){
		gridview_nut_certify = (GridView) findViewById(R.id.gridview_nut_certify);
		adapter=new GVCertifyAdapter(AccountNutCertify.this, null);
		gridview_nut_certify.setAdapter(adapter);
		gridview_nut_certify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell acts as the add cell. A count of 6 means five images plus that
				// cell, so adding is refused; otherwise the picker panel toggles and its result is
				// aimed at the certificate grid.
				if(position==(adapter.getCount()-1)){
					
					if(adapter.getCount()==6){
						App.getInstance().showToast("最多五张");
					}else{
						if(ll_certify_upload_phone_panel.isShown()){
							ll_certify_upload_phone_panel.setVisibility(View.GONE);
						}else{
							ll_certify_upload_phone_panel.setVisibility(View.VISIBLE);
						}
						isHeadImag=false;
					}
				}
				return;
			}
		});
		gridview_nut_certify.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on any image cell removes that index from both parallel lists; the
				// add cell is ignored. Returning false leaves the long press unconsumed.
				if(position!=(adapter.getCount()-1)){
					AccountNutCertify.this.imagesList.remove(position);
					AccountNutCertify.this.adapter.datas.remove(position);
					
					AccountNutCertify.this.adapter.notifyDataSetChanged();
					
				}
				return false;
			}
		});
		/** 展示修改头像选取对话框 **/
		ll_certify_upload_phone_panel = (LinearLayout) findViewById(R.id.ll_certify_upload_phone_panel);
		
		ll_nut_certify_head_img_plane = (LinearLayout) findViewById(R.id.ll_nut_certify_head_img_plane);
		/** 头像跟用户名 以及电话 总体外框  **/
		ll_nut_cert_username = (LinearLayout) findViewById(R.id.ll_nut_cert_username);
		ll_nut_certify_phone = (LinearLayout) findViewById(R.id.ll_nut_certify_phone);
		/** 公开不公开选择框 总布局 **/
		ll_public_choose = (LinearLayout) findViewById(R.id.ll_public_choose);
		/** 爱好按钮**/
		tv_love_01 = (TextView) findViewById(R.id.tv_love_01);
		tv_love_02 = (TextView) findViewById(R.id.tv_love_02);
		tv_love_03 = (TextView) findViewById(R.id.tv_love_03);
		tv_love_04 = (TextView) findViewById(R.id.tv_love_04);
		tv_love_05 = (TextView) findViewById(R.id.tv_love_05);
		/** 手机号码**/
		tv_nut_certify_phone_num = (TextView) findViewById(R.id.tv_nut_certify_phone_num);
		tv_nut_certify_submit = (TextView) findViewById(R.id.tv_nut_certify_submit);
		tv_nut_certify_submit.setOnClickListener(this);
		/** 自定义爱好**/
		et_good_01 = (EditText) findViewById(R.id.et_good_01);
		et_good_02 = (EditText) findViewById(R.id.et_good_02);
		/**  证件号码**/
		et_idcard_number = (EditText) findViewById(R.id.et_idcard_number);
		/**  证书号码**/
		et_certcard_number = (EditText) findViewById(R.id.et_certcard_number);
		/**  简介**/
		et_nut_certify_intro = (EditText) findViewById(R.id.et_nut_certify_intro);
		// Lets the intro scroll inside its own box, and asks the parent not to intercept touches
		// so that a scrolling container does not take the gesture.
		et_nut_certify_intro.setMovementMethod(ScrollingMovementMethod.getInstance());
		et_nut_certify_intro.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		/** 返回按钮**/
		iv_nut_certify_back = (ImageView) findViewById(R.id.iv_nut_certify_back);
		/** 显示达人头像**/
		iv_nut_certify_headImg = (ImageView) findViewById(R.id.iv_nut_certify_headImg);
		/** 选择本地照片**/
		tv_local_photo = (TextView) findViewById(R.id.tv_local_photo);
		/** 相机**/
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		/** 取消**/
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		
		/** 点击空白关闭弹窗**/
		ll_certify_upload_phone_panel.setOnClickListener(this);
		/** 点击本地相册**/
		tv_local_photo.setOnClickListener(this);
		/** 点击拍照上传**/
		tv_camera.setOnClickListener(this);
		/** 取消**/
		tv_cancel.setOnClickListener(this);
		/** 返回**/
		iv_nut_certify_back.setOnClickListener(this);
		/**  用户名点击按钮**/
		ll_nut_cert_username.setOnClickListener(this);
		/**  公开或者不公开点击按钮**/
		ll_nut_certify_phone.setOnClickListener(this);
		/**  爱好按钮 **/
		tv_love_01.setOnClickListener(this);
		tv_love_02.setOnClickListener(this);
		tv_love_03.setOnClickListener(this);
		tv_love_04.setOnClickListener(this);
		tv_love_05.setOnClickListener(this);
		/**  点击图片**/
		iv_nut_certify_headImg.setOnClickListener(this);
		
		/**  显示达人名字**/
		tv_nut_certify_name = (TextView) findViewById(R.id.tv_nut_certify_name);
		/** 公开按钮取消**/
		tv_public_cancel = (TextView) findViewById(R.id.tv_public_cancel);
		/**  是否公开的显示文字**/
		tv_public_text_is = (TextView) findViewById(R.id.tv_public_text_is);
		/**  公开不公开确定按钮**/
		tv_public_makesuer = (TextView) findViewById(R.id.tv_public_makesuer);
		view_up=findViewById(R.id.view_up);
		view_down=findViewById(R.id.view_down);
		
		/** 不公开**/
		tv_no_public_text = (TextView) findViewById(R.id.tv_no_public_text);
		/**  公开**/
		tv_public_text = (TextView) findViewById(R.id.tv_public_text);
		
		tv_no_public_text.setOnClickListener(this);
		tv_public_text.setOnClickListener(this);
		
		/** 公开不公开点击按钮**/
		tv_public_makesuer.setOnClickListener(this);
		/**  公开不公开取消**/
		tv_public_cancel.setOnClickListener(this);
		/**  头像区域 点击弹出选图面板**/
		ll_nut_certify_head_img_plane.setOnClickListener(this);
		
	}

	
	
	/**
	 * Label table for the five expertise ids that the tag views and typeIndex use.
	 */
	private void initTypeSet() {
			typeSet.put("1", "0~6岁");
			typeSet.put("2", "6岁以上");
			typeSet.put("3", "孕妇");
			typeSet.put("4", "老人");
			typeSet.put("5", "白领");
			
	}

	
	
	/**
	 * 异步线程用于提交达人认证资料，如果成功，展示相应下的UI
	 */
	private void executeAsyncTaskCertification(final NutCertify nutCertify) {
		/* 开启进度条 */
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final String status = Net.sendPostRequestCertification(nutCertify);
				/* UI操作代码写这里面 */
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						isSubmitting=false;
						if (status != null) {
							if("200".equals(status)){
								//提交成功
								App.getInstance().showToast("提交成功");
								
								isSubmitted=true;
								tv_nut_certify_submit.setText("已经提交");
								tv_nut_certify_submit.setEnabled(false);
								
							}else if("401".equals(status)){
				  				//手机号未注册
								App.getInstance().showToast("手机号未注册");
								
							}else if("402".equals(status)){
				  				//无效的短信验证码
								App.getInstance().showToast("无效的短信验证码");
							}else if("403".equals(status)){
				  				//短信验证码已过期
								App.getInstance().showToast("短信验证码已过期");
							}else if("404".equals(status)){
				  				//用户被限制登录
								App.getInstance().showToast("用户被限制登录");
							}else if("405".equals(status)){
				  				//用户已认证通过
								App.getInstance().showToast("用户已认证通过");
							}else{
								App.getInstance().showToast("提交失败");
							}
						} else{
							App.getInstance().showToast("提交失败");
						}
						/* 关闭进度条 */
						dialog.dismiss();
					}
				});
			}
		});
	}


	/**
	 * Single click handler for every registered view, switching on its id; the typeIndex print at
	 * the end runs for every case that breaks rather than returns.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nut_certify_back:
			finish();
			break;
		case R.id.tv_nut_certify_submit:
			//判断认证 UI反应				
			//认证点击按钮
			if(!isSubmitting){
				if(isSubmitted){
					tv_nut_certify_submit.setText("已经提交");
					tv_nut_certify_submit.setEnabled(false);
					return;
				}
				//开启认证的异步线程
				
				NutCertify nutCertify=new NutCertify();
				
				nutCertify.uid=App.getInstance().user.uid;
				nutCertify.user_token=App.getInstance().user.user_token;
				//判断头像是否为空
					if(photo==null){
						App.getInstance().showToast("请选择头像");
						return;
					}
				nutCertify.avatar=bitmapToString(photo);			
				//判断姓名
				String nut_certify_name=tv_nut_certify_name.getText().toString().trim();
				if(TextUtils.isEmpty(nut_certify_name)||"未填".equals(nut_certify_name)){
					App.getInstance().showToast("请输入真实名字");
					return;
				}
				nutCertify.realname=nut_certify_name;
				
				
				//判断简述
				String intro=et_nut_certify_intro.getText().toString().trim();
				if(TextUtils.isEmpty(intro)){
					App.getInstance().showToast("请输入简介");
					return;
				}
				nutCertify.intro=intro;
				
				//判断记得是公开还是不公开的标记			
				nutCertify.is_phone_public=isPublic;

				
				//判断是哪几个个爱好
				StringBuilder expertise=new StringBuilder("[");
				if(typeIndex.size()==0){
					App.getInstance().showToast("请选择你的擅长项");
					return;
				}
				for (int i = 0; i < typeIndex.size(); i++) {
					expertise.append(typeIndex.get(i)+",");
				}
				expertise.deleteCharAt(expertise.length()-1);
				expertise.append("]");
				nutCertify.expertise=expertise.toString();
								
			
				//判断自定义擅长
				StringBuilder expertise_self=new StringBuilder("[");
				
				String et_good_01_Str=et_good_01.getText().toString().trim();
				String et_good_02_Str=et_good_02.getText().toString().trim();
					if(TextUtils.isEmpty(et_good_01_Str)){
						App.getInstance().showToast("请输入你的自定义的擅长");
						return;
					}if(TextUtils.isEmpty(et_good_02_Str)){
						App.getInstance().showToast("请输入你的自定义的擅长");
						return;
					}
				// JSONObject.quote wraps each text in quotes and escapes it, so "swim" and "run"
				// become ["swim","run"].
				expertise_self.append(JSONObject.quote(et_good_01_Str)+",");
				expertise_self.append(JSONObject.quote(et_good_02_Str));
				
				expertise_self.append("]");
				
				nutCertify.expertise_self=expertise_self.toString();
				System.out.println("------expertise_self-------"+expertise_self.toString());
				
				//判断证件号码
					String idcard_number=et_idcard_number.getText().toString().trim();
					if(TextUtils.isEmpty(idcard_number)){
						App.getInstance().showToast("请输入身份证号");
						return;
					}
					String certcard_number=et_certcard_number.getText().toString().trim();
					if(TextUtils.isEmpty(certcard_number)){
						App.getInstance().showToast("请输入证件号码");
						return;
					}
					
				nutCertify.idcard_number=idcard_number;
				nutCertify.certcard_number=certcard_number;
				
				if(imagesList.size()!=5){
					App.getInstance().showToast("请选择你的5张证书照片");
					return;
				}
				// The field's own list object is assigned, not a new list.
				nutCertify.imagesList=imagesList;
				
				executeAsyncTaskCertification(nutCertify);
				// Set only after the task is queued; the response runnable clears it on the main
				// thread, so the two cannot interleave.
				isSubmitting=true;
				break;
			}
			return;
		// Marks the next picked image as the avatar and toggles the same picker panel that the
		// grid uses.
		case R.id.ll_nut_certify_head_img_plane:
			isHeadImag=true;
			if(ll_certify_upload_phone_panel.isShown()){
				ll_certify_upload_phone_panel.setVisibility(View.GONE);
			}else{
				ll_certify_upload_phone_panel.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.ll_nut_cert_username:
			
			Intent intent_username=new Intent(AccountNutCertify.this, AccountNutCertUsername.class);
			String nameStr = tv_nut_certify_name.getText().toString().trim();
			intent_username.putExtra("nameStr", nameStr);
			// Request 500; onActivityResult accepts the edited name only with result code 501 and
			// the extra "nutCertUsername".
			startActivityForResult(intent_username, 500);
			break;
			
		case R.id.ll_nut_certify_phone:
			
			if(ll_public_choose.isShown()){
				ll_public_choose.setVisibility(View.GONE);
			}else{
				ll_public_choose.setVisibility(View.VISIBLE);
			}
			
			break;
		
		// Each tag toggles: deselecting decrements count and removes its id; selecting is refused
		// at count 2. Example: with 1 and 3 chosen, tapping 4 is refused, tapping 3 leaves count 1
		// and typeIndex ["1"], and tapping 4 then gives ["1","4"].
		case R.id.tv_love_01:
					if(tv_love_01.isSelected()){
						tv_love_01.setSelected(false);
						count--;
						typeIndex.remove("1");
					}else{
						if(count>=2){
							App.getInstance().showToast("最多选2种");
							return;
						}
						tv_love_01.setSelected(true);
						count++;
						typeIndex.add("1");
						
					}
			break;			
		case R.id.tv_love_02:
						if(tv_love_02.isSelected()){
							tv_love_02.setSelected(false);
							count--;
							typeIndex.remove("2");
						}else{
							if(count>=2){
								App.getInstance().showToast("最多选2种");
								return;
							}
							tv_love_02.setSelected(true);
							count++;
							typeIndex.add("2");
				
						}
						break;
		case R.id.tv_love_03:
							if(tv_love_03.isSelected()){
								tv_love_03.setSelected(false);
								count--;
								typeIndex.remove("3");
							}else{
								if(count>=2){
									App.getInstance().showToast("最多选2种");
									return;
								}
								tv_love_03.setSelected(true);
								count++;
								typeIndex.add("3");
					
							}
						break;
		case R.id.tv_love_04:
						if(tv_love_04.isSelected()){
							tv_love_04.setSelected(false);
							count--;
							typeIndex.remove("4");
						}else{
							if(count>=2){
								App.getInstance().showToast("最多选2种");
								return;
							}
							tv_love_04.setSelected(true);
							count++;
							typeIndex.add("4");
				
						}
					break;
		case R.id.tv_love_05:
							if(tv_love_05.isSelected()){
								tv_love_05.setSelected(false);
								count--;
								typeIndex.remove("5");
							}else{
								if(count>=2){
									App.getInstance().showToast("最多选2种");
									return;
								}
								tv_love_05.setSelected(true);
								count++;
								typeIndex.add("5");
					
							}
						break;
		// Both branches start the same gallery request 11 once external storage is mounted;
		// isHeadImag decides the target only later, in onActivityResult.
		case R.id.tv_local_photo:		
			
			ll_certify_upload_phone_panel.setVisibility(View.GONE);
			if(isHeadImag){
				/* 本地相册照片所在文件位置 */
				String state=Environment.getExternalStorageState();
				if(state.equals(Environment.MEDIA_MOUNTED)){
					Intent intent=new Intent(Intent.ACTION_GET_CONTENT,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, 11);
				}else{
					App.getInstance().showToast("请确认已经插入SD卡");
				}
			}else{
				String state=Environment.getExternalStorageState();
				if(state.equals(Environment.MEDIA_MOUNTED)){
					Intent intent=new Intent(Intent.ACTION_GET_CONTENT,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, 11);
				}else{
					App.getInstance().showToast("请确认已经插入SD卡");
				}
			}	
			break;
		case R.id.tv_camera:

			ll_certify_upload_phone_panel.setVisibility(View.GONE);
			// The avatar shot uses request 22 with no output file, so only the thumbnail in extras
			// "data" comes back. A certificate shot is written to a new tempN.jpg through the
			// "output" extra under PHOTOHRAPH.
			if(isHeadImag){
				System.out.println("====intent_camera=========");
				//封装一个拍照的intent
				Intent intent_camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//照相机
				startActivityForResult(intent_camera, 22);
			}else{
				//封装一个拍照的intent
				Intent intent_camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				/**指定调用相机拍照的路径**/
				tempIndex=++indexCount;
				// Each certificate shot gets a new file name: indexCount starts at 100 and is
				// pre-incremented, so the first is temp101.jpg. tempIndex keeps that name for
				// onActivityResult.
				File temp = new File(Environment.getExternalStorageDirectory(),"temp"+tempIndex+".jpg");
				System.out.println(tempIndex+"=======temp======"+temp.getAbsolutePath());
				intent_camera.putExtra("output", Uri.fromFile(temp));
				startActivityForResult(intent_camera, PHOTOHRAPH);
			}
			break;
		// Cancel and a tap on the panel backdrop both just hide the picker.
		case R.id.tv_cancel:
		case R.id.ll_certify_upload_phone_panel:
			ll_certify_upload_phone_panel.setVisibility(View.GONE);
			break;
		case R.id.tv_public_cancel:
			ll_public_choose.setVisibility(View.GONE);
			break;
			
		case R.id.tv_public_makesuer:	
			
			// Confirm only copies the current isPublic into the label; the flag was already set by
			// the option taps, and cancel hides the panel without reverting it.
			if(isPublic){//公开
				tv_public_text_is.setText("公开");
			
			}else{//不公开
				
				tv_public_text_is.setText("不公开");
			}
					
			ll_public_choose.setVisibility(View.GONE);
			
			break;
		// Each option tap sets the flag and moves the highlight; the choice is not applied to the
		// label until confirm is pressed.
		case R.id.tv_public_text:
			isPublic=true;
			view_up.setVisibility(View.VISIBLE);
			view_down.setVisibility(View.INVISIBLE);
			tv_public_text.setTextColor(Color.parseColor("#000000"));
			tv_no_public_text.setTextColor(Color.parseColor("#cccccc"));
			break;
		case R.id.tv_no_public_text:
			isPublic=false;
			view_up.setVisibility(View.INVISIBLE);
			view_down.setVisibility(View.VISIBLE);
			tv_public_text.setTextColor(Color.parseColor("#cccccc"));
			tv_no_public_text.setTextColor(Color.parseColor("#000000"));
			break;

		default:
			break;
		}
				System.out.println("--------typeIndex---------"+typeIndex);
	}
	/**
	 * A PHOTOHRAPH success is handled before the data null check because a camera writing to an
	 * output file may return no intent. It reopens tempN.jpg via tempIndex and starts cropping.
	 */
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		if(requestCode==PHOTOHRAPH && resultCode==RESULT_OK){
			File picture = new File(Environment.getExternalStorageDirectory(), "/temp"+tempIndex+".jpg");
			System.out.println("----------dsadd---PHOTOHRAPH-----------"+picture.getPath());
			startPhotoZoom(Uri.fromFile(picture));
		}		
		System.out.println("--------------dsadd---data--------------"+data);
		System.out.println("--------------dsadd---isHeadImag--------------"+isHeadImag);
		System.out.println("--------------dsadd---resultCode-------------"+resultCode);
		System.out.println("--------------dsadd---RESULT_OK--------------1");
		// With no returned intent, everything below is skipped, including the name result, the
		// gallery results and the crop result.
		if(data==null)return;			
		//获得用户名返回的值"nutCertUsername"往下传
		if(requestCode==500&& resultCode==501){
			String result=data.getStringExtra("nutCertUsername");
			tv_nut_certify_name.setText(result);
		}
			
			
		// Avatar results: a gallery URI is decoded from its stream, or a camera thumbnail is taken
		// from extras. Each is run through comp and stored as photo, which submit requires.
		if(isHeadImag){
			if(resultCode==RESULT_OK){
				switch (requestCode) {
					case 11:
						Uri uri=data.getData();
						ContentResolver cr = this.getContentResolver();
						Bitmap bitmap=null;
						try {
							InputStream in = cr.openInputStream(uri);
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
							if(bitmap!=null){
								bitmap=comp(bitmap);
								/* 讲Bitmap设置到ItemImageView控件上 */
								photo=bitmap;
								iv_nut_certify_headImg.setImageBitmap(bitmap);
							}							
						} catch (Exception e) {
							System.out.println("----------uri------------"+e.toString());
						}
						break;
					case 22:
						Bundle extras = data.getExtras();
						if(extras!=null){
							Bitmap bitamp=(Bitmap) extras.get("data");
							if(bitamp!=null){
								bitamp=comp(bitamp);
								photo=bitamp;
								/* 讲Bitmap设置到ItemImageView控件上 */
								iv_nut_certify_headImg.setImageBitmap(bitamp);
							}	
						}
						break;
					default:
						break;
					}
			}
		}else{
			// Certificate results: a gallery image is decoded and compressed, then appended to
			// imagesList and the adapter in the same order. If decoding yields null, comp throws,
			// the catch logs it, and nothing is added.
			if(resultCode==RESULT_OK){
				System.out.println("--------------dsadd-2----------------"+resultCode);
				
				switch (requestCode) {
				case 11:
					Uri uri=data.getData();
					ContentResolver cr = this.getContentResolver();
					Bitmap bitmap=null;
					try {
						
						InputStream in = cr.openInputStream(uri);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
							bitmap = comp(bitmap);
							// 把Bitmap赋值给imageList数组1个Bitmap
							imagesList.add(bitmapToString(bitmap));
							
							// 数据改变，刷新ImageAdapter
							adapter.addDataBitmap(bitmap);
							adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						System.out.println("----------uri------------"+e.toString());
					}
					break;
				case 22:
					/** 设置文件名称 **/
					File temp =new File(Environment.getExternalStorageDirectory(), "/temp"+tempIndex+".jpg");
					System.out.println("---------dsadd-tempFile--------------"+temp.getPath());
					startPhotoZoom(Uri.fromFile(temp));
					break;
				default:
					break;
				}
			}
		}
		
		// Crop result, handled whatever isHeadImag holds. The grid receives the cropped bitmap
		// from extras "data", while imagesList receives the compressed full-size tempN.jpg, so the
		// preview and the uploaded string come from different decodes.
		if(requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				
				File temp = new File(Environment.getExternalStorageDirectory(), "/temp"+tempIndex+".jpg");
				System.out.println("-----cameratempFile-2-----  "+temp.getAbsolutePath());
				try {
					Bitmap bitmap2 = BitmapFactory.decodeFile(temp.getAbsolutePath());
					
					bitmap2 = comp(bitmap2);
					// 把Bitmap赋值给imageList数组1个Bitmap
					imagesList.add(bitmapToString(bitmap2));
					
					// 数据改变，刷新ImageAdapter
					adapter.addDataBitmap(bitmap);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 /**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Starts the crop action with a 1:1 aspect ratio and a 64x64 output; return-data true
		// makes the cropped bitmap come back in extras "data" under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	
	
	/**
	 * Returns null for a null bitmap. Otherwise it encodes a JPEG at quality 60 and Base64-encodes
	 * it with DEFAULT flags, which wraps lines every 76 characters.
	 */
	public static String bitmapToString(Bitmap bm) {
		String string = null;
		if (bm == null) {
			return string;
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	
	
	 /**
	  * Two-stage shrink. It encodes a JPEG at quality 90, or at 70 if over 1024 KB, decodes only
	  * the bounds, picks a sample factor from the longer side against 840 wide or 960 high,
	  * decodes at that factor, then passes the result to compressImage. Example: 4000x3000 gives
	  * 4000/840 = 4.76, truncated to 4, so about 1000x750. A square image matches neither branch
	  * and keeps factor 1.
	  */
	 private Bitmap comp(Bitmap image) {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		 // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
		    if (baos.toByteArray().length / 1024 > 1024) {
		        baos.reset();
		        image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		    }

		    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		    BitmapFactory.Options newOpts = new BitmapFactory.Options();
		    // 开始读入图片，此时把options.inJustDecodeBounds 设回true了，这次只返回图片的大小，不返回内容
		    newOpts.inJustDecodeBounds = true;
		    // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
		    // outHeight.
		    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		    newOpts.inJustDecodeBounds = false;
		    int w = newOpts.outWidth;
		    int h = newOpts.outHeight;
		   
		    float hh = 960f;// 设置高度为960f,这里设置高度为960f
		    float ww = 840f;// 设置宽度为840f,这里设置宽度为840f
		    
		   // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		    int be = 1;
		    if (w > h && w > ww) {
		        be = (int) (newOpts.outWidth / ww);
		    } else if (w < h && h > hh) {
		        be = (int) (newOpts.outHeight / hh);
		    }
		    if (be <= 0) be = 1;
		    newOpts.inSampleSize = be;//设置缩放比例
		    
		    // 重新读入图片，注意此时巳经把 options.inJustDecodeBounds设回false了
		    isBm = new ByteArrayInputStream(baos.toByteArray());
		    bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		    //压缩好比例大小后再进行质量压缩
		    return compressImage(bitmap); 
		}
	 
	 /**
	  * Re-encodes until the JPEG is at most 100 KB. The first pass repeats quality 100, then each
	  * pass drops 10 (100, 90, 80 and so on). The bytes are decoded back, so the returned bitmap
	  * has the lower-quality detail but its pixel size does not change.
	  */
	 private Bitmap compressImage(Bitmap image) {

		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    int options = 100;          
		    // 循环判断如果压缩后图片是否大于100kb,大于继续压缩        
		    while ( baos.toByteArray().length / 1024>100) {       
		        baos.reset();//重置baos即清空baos
		        //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
		        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		        options -= 10;//每次都减少10
		    }
		    //把压缩后的数据baos存放到ByteArrayInputStream中
		    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		    //把ByteArrayInputStream数据生成图片
		    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		    
		    return bitmap;
		}
	


	/**
	 * Returns null for null input. Otherwise it encodes a lossless PNG, reads its bounds, samples
	 * by calculateInSampleSize with width 800 and height 480, and decodes the bitmap again.
	 */
	public static Bitmap getSmallBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		} else {
			// 把位图读取到字节数组对象存储
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 向字节数组位图对象进行压缩，质量为100，意味着无压缩
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// 定义存储字节数组对象
			byte[] b = baos.toByteArray();
			// 内存操作解析配置对象
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 先不为位图分配内存
			options.inJustDecodeBounds = true;
			// 解析位图参数，但此时不分配内存
			BitmapFactory.decodeByteArray(b, 0, b.length, options);
			// 设置抽取因子，抽取的是2的指数幂，如为4，则返回的位图宽高均为原图的1/4
			options.inSampleSize = calculateInSampleSize(options, 800, 480);

			// 再次为位图分配内存
			options.inJustDecodeBounds = false;
			// 建立位图对象
			Bitmap bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length,
					options);

			return bitmap1;
		}
	}

	/**
	 * 计算图片压缩因子的方法
	 * 
	 * @param options
	 *            位图处理参数
	 * @param reqWidth
	 *            请求宽度
	 * @param reqHeight
	 *            请求高度
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Picks the smaller of the rounded height and width ratios, so neither side falls far
		// below the request. Example: 3000 wide by 2000 high against 800x480 gives widthRatio
		// round(3.75) = 4 and heightRatio round(4.17) = 4, so the factor is 4. An image within
		// both limits keeps factor 1.
		int inSampleSize = 1;
		// 获取位图的原始的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		// 如果高度或者宽度大于要求
		if (height > reqHeight || width > reqWidth) {
			// 计算缩放因子
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// 求得最小的比例因子
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// 返回要求的因子
		return inSampleSize;
	}

	/**
	 * Encodes a JPEG at quality 100, then samples by the larger of the integer-divided width and
	 * height ratios. Example: 1600x1200 with a 400x400 target gives x = 4 and y = 3, so the factor
	 * is 4. A width or height of 0 makes the division throw, and a factor below 1 is treated by
	 * the decoder as 1.
	 */
	public static Bitmap getBitmap(Bitmap bm , int width , int height ){

		 ByteArrayOutputStream baos=new ByteArrayOutputStream();

		 bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		 byte[] data=baos.toByteArray();

		 BitmapFactory.Options opts = new BitmapFactory.Options();
		  opts.inJustDecodeBounds = true;

		  BitmapFactory.decodeByteArray(data, 0, data.length, opts );

		  int x = opts.outWidth / width ;

		  int y = opts.outHeight / height ;

		  if ( x > y )
		   opts.inSampleSize = x ;
		  else
		   opts.inSampleSize = y ;

		  opts.inJustDecodeBounds = false;

		 return BitmapFactory.decodeByteArray(data, 0, data.length, opts );

		}
	
	private int cIndex=0;
}
