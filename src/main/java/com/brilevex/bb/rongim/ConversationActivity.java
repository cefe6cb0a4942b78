/*
 * Runs a chat screen's custom action bar with back, grade, call and send-profile controls, each
 * network action confirmed by a dialog first. Network work runs on a new cached thread pool, and
 * the result is posted back through mHandler, so views are only touched on the main thread. Shared
 * state lives in App statics: user_type, userName, talknId and user, with talknId naming the other
 * party for the call, the profile send and the comment checks. Whether the grade button shows is
 * asked of the server on create and again on each restart.
 */
package com.brilevex.bb.rongim;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.model.NutWoInfor;
import com.brilevex.bb.utils.Net;
import com.brilevex.bb.utils.NetCust;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationSettingFragment;
import io.rong.imkit.veiw.ActionBar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 会话页面
 */

public class ConversationActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * 会话设置的fragment
     */
    private ConversationSettingFragment fragment;

    private ActionBar mActionBar;
    private LinearLayout ll_call_phone,ll_send_me_infor;
    private TextView tv_userName;
    private ImageView  iv_bar_im_back;
    private RelativeLayout action_layout;
    /**
     * Created on the main thread in onCreate, so Runnables posted from worker threads run on the
     * main thread.
     */
    private Handler mHandler;
    /**
     * Grade button; its visibility is first set from user_type, then overwritten by the server
     * check.
     */
    private TextView tv_bar_make_grade;
    private LinearLayout ll_set;//设置图标
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it sits outside the try.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any exception while wiring the views is only printed, and the activity stays open as far
        // as it got.
        try {
            mHandler = new Handler();
        	setContentView(R.layout.conversation);
        	
        	//会话列表
        	App.getInstance().conversationList=(ArrayList) RongIM.getInstance().getConversationList();
        	
        	//会话设置栏的设置(返回和评价)
        	iv_bar_im_back=(ImageView) findViewById(R.id.iv_bar_im_back);
        	tv_bar_make_grade=(TextView) findViewById(R.id.tv_bar_make_grade);//评价
        	iv_bar_im_back.setOnClickListener(this);
        	tv_bar_make_grade.setOnClickListener(this);
        	// Only a user_type of "0" starts with the grade button shown; any other value hides
        	// it.
        	if("0".equals(App.getInstance().user_type)){
        		tv_bar_make_grade.setVisibility(View.VISIBLE);
        	}else{
        		tv_bar_make_grade.setVisibility(View.GONE);
        	}
        	
        	//会话设置栏
        	ll_set=(LinearLayout) findViewById(R.id.ll_set);//设置图标
        	tv_userName=(TextView) findViewById(R.id.tv_userName);//营养师姓名
        	// App.userName is set by the conversation list just before the chat opens.
        	tv_userName.setText(App.userName);
        	ll_call_phone=(LinearLayout) findViewById(R.id.ll_call_phone);//打电话
        	ll_call_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);  
					builder.setTitle("提示");  
					builder.setMessage("确认拨打营养师电话吗？");  
					builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println("--------------ll_call_phone-------------------");
							// Hides the rich input bar at the bottom once the call is confirmed.
							findViewById(R.id.conversation_message_bar_rich_text_layout).setVisibility(View.GONE);//底部的按钮
							
							// The number is fetched off the main thread, and the call Intent is
							// started back on it through mHandler.
							ExecutorService pool = Executors.newCachedThreadPool();
							pool.execute(new Runnable(){
								@Override
								public void run() {
									//营养师公开的电话
									NutWoInfor info=NetCust.sendGetRequestGetNutritionistInfo("?nId="+App.talknId);
									// A number is used only if the info came back and
									// is_phone_public is "1"; otherwise phoneNum is "", so the
									// Intent carries the bare URI "tel:".
									final String phoneNum=info!=null&&"1".equals(info.is_phone_public)?info.phone:"";
									mHandler.post(new Runnable(){
										@Override
										public void run() {
											if("0".equals(App.user_type)){
										        Intent intent = new Intent(
										                Intent.ACTION_CALL, Uri.parse("tel:"
										                        + phoneNum));
										        startActivity(intent);
											}else{
										        Intent intent = new Intent(
										                Intent.ACTION_CALL, Uri.parse("tel:"
										                        + phoneNum));
										        startActivity(intent);
											}
										}});
								}});
					        // Dismissed right after the lookup is queued, so the dialog closes
					        // before the number arrives.
					        dialog.dismiss();
						}
					});  
					builder.setNegativeButton("否", null);  
					AlertDialog dialog = builder.create();  
					dialog.show();
				}
			});
        	
        	ll_send_me_infor=(LinearLayout) findViewById(R.id.ll_send_me_infor);
        	ll_send_me_infor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);  
					builder.setTitle("提示");  
					builder.setMessage("确认发送资料给营养师吗？");  
					builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only user_type "0" sends anything; for other types pressing 是 just
							// closes the dialog.
							if("0".equals(App.getInstance().user_type)){
								//发送个人资料给营养师
								//发送个人资料参数：uid，user_token，nId
								String uid=App.getInstance().user.uid;
								String user_token=App.getInstance().user.user_token;
								String nId=App.talknId;
								executeAsyncTaskSendInfoSubmit(uid, nId, user_token);	
								
								// Logged once the request is queued, whether or not it later
								// succeeds.
								MobclickAgent.onEvent(ConversationActivity.this, "Event_ChatMyInfo");
							}
						}

						
					});  
					builder.setNegativeButton("否", null);  
					AlertDialog dialog = builder.create();  
					dialog.show();
				}
			});

        	// These touch listeners only record analytics; returning false leaves the touch to the
        	// icon's own handling.
        	findViewById(R.id.imagetRichIcon).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MobclickAgent.onEvent(ConversationActivity.this, "Event_ChatPhoto");
					return false;
				}
			});
        	findViewById(R.id.camertRichIcon).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MobclickAgent.onEvent(ConversationActivity.this, "Event_ChatCamera");
					return false;
				}
			});
        	findViewById(R.id.voipRichIcon).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MobclickAgent.onEvent(ConversationActivity.this, "Event_ChatTelephone");
					return false;
				}
			});
        	
        	
        	// INVISIBLE rather than GONE, so the hidden buttons still take up their space in the
        	// bar.
        	if("1".equals(App.getInstance().user_type)){
        		tv_bar_make_grade.setVisibility(View.INVISIBLE);
        		ll_send_me_infor.setVisibility(View.INVISIBLE);
        	}
        	
        	//检测是否可以评价
			if("0".equals(App.getInstance().user_type)){
				// The check needs uid and token from App.user, so it is skipped when no user is
				// set.
				if(App.user!=null){
				String  nId=App.talknId;
				String  uid=App.user.uid;
				String  user_token=App.user.user_token;
				 executeAsyncTaskCheckComment(uid,nId,user_token);
				}
			}
           
        }catch (Exception e){
        	e.printStackTrace();
        }

    }
    
    //发送个人资料给营养师
	private void executeAsyncTaskSendInfoSubmit(final String uid,final String nId,final String user_token) {

		// The progress dialog stays up until the posted result Runnable dismisses it, on any
		// outcome.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();

		ExecutorService pool = Executors.newCachedThreadPool();  
		pool.execute(new Runnable(){
			@Override
			public void run() {
				// Null means a non-200 HTTP code or an exception and gives 发送失败; any other status
				// than "200", including "" for a missing key, gives 失败.
				final String status=NetRong.sendPostRequestSendUserInfo(uid,nId,user_token);
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(status!=null){
							if("200".equals(status)){
								App.getInstance().showToast("发送成功");
							}else{
								App.getInstance().showToast("失败");
							}
						}else{
							App.getInstance().showToast("发送失败");
						}
						dialog.dismiss();
					}});
			}});
	}

    @Override
    public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.iv_bar_im_back:
			// Sets the shared App.isEndTalk flag before closing this screen.
			App.isEndTalk=true;
			finish();
			break;
		case R.id.tv_bar_make_grade:
			if(App.user!=null){
			 String uid=App.user.uid;
			 String nId=App.talknId ;
			 String  user_token=App.user.user_token;
			executeAsyncTaskCheckCommentToGrade(uid,nId,user_token);
			}
			break;

		default:
			break;
		}
    }
    //检测是否可以评价，结果决定评价按钮是否显示
	private void executeAsyncTaskCheckComment(final String uid,final String nId,final String user_token) {
		
		ExecutorService pool = Executors.newCachedThreadPool();  
		pool.execute(new Runnable(){
			@Override
			public void run() {
				// "200" shows the grade button, "403" or any other status hides it; null leaves it
				// unchanged and shows 网络异常.
				final String status=Net.sendGetRequestCheckComment(uid,nId,user_token);
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(status!=null){
							if("200".equals(status)){
								tv_bar_make_grade.setVisibility(View.VISIBLE);
							}else 
								if("403".equals(status)){
								tv_bar_make_grade.setVisibility(View.INVISIBLE);
							}else{
								tv_bar_make_grade.setVisibility(View.INVISIBLE);
							}
						}else{
							App.getInstance().showToast("网络异常");
						}
					}});
			}});
	}
	
	
	//检测是否可以评价，可以则打开评价页面
		
		private void executeAsyncTaskCheckCommentToGrade(final String uid,final String nId,final String user_token) {

			final Dialog dialog = CustomDialog.createDialog(this, null);
			dialog.show();
			
			ExecutorService pool = Executors.newCachedThreadPool();  
			pool.execute(new Runnable(){
				@Override
				public void run() {
					// Here only "200" opens MakeGradeActivity and only "403" hides the button; any
					// other status just closes the dialog.
					final String status=Net.sendGetRequestCheckComment(uid,nId,user_token);
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							if(status!=null){
								if("200".equals(status)){
									 Intent intent=new Intent(ConversationActivity.this,MakeGradeActivity.class);
									 startActivity(intent);
								}else 
									if("403".equals(status)){
									tv_bar_make_grade.setVisibility(View.INVISIBLE);
								}
							}else{
								App.getInstance().showToast("网络异常");
							}
							dialog.dismiss();
						}});
				}});
		}

	@Override
	protected void onRestart() {
		// Rechecks each time this screen comes back, such as after MakeGradeActivity finishes, so
		// the grade button follows the server's latest answer.
		super.onRestart();
		//检测是否可以评价
		if("0".equals(App.getInstance().user_type)){
			if(App.user!=null){
			String  nId=App.talknId;
			String  uid=App.user.uid;
			String  user_token=App.user.user_token;
			 executeAsyncTaskCheckComment(uid,nId,user_token);
			}
		}
	}
}
