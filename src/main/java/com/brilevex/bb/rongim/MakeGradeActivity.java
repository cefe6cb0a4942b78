/*
 * Collects two ratings and a text comment and posts them as a comment on the party in App.talknId.
 * Each RadioGroup maps its three buttons to the scores 3, 1 and -1. Submitting needs non-empty
 * trimmed text; the request runs on a worker thread and its result is handled on the main thread
 * through mHandler, with a progress dialog shown meanwhile.
 */
package com.brilevex.bb.rongim;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MakeGradeActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView iv_bar_make_grade_back;
	private Button btn_grade_action;
	private EditText et_grade_text;
	private RadioGroup rg_grade_01,rg_grade_02;//问题的选择
	
	/**
	 * Each score holds 3, 1 or -1, as set by the radio listeners; the default is 3 for both.
	 */
	int profession_rate=3,service_rate=3;//默认分数（评价的分数）
	private Handler mHandler;
	private RadioButton rb_01_01,rb_02_01;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_grade_layout);
		
		
		iv_bar_make_grade_back=(ImageView) findViewById(R.id.iv_bar_make_grade_back);

		btn_grade_action=(Button) findViewById(R.id.btn_grade_action);
		et_grade_text=(EditText) findViewById(R.id.et_grade_text);
		
		rg_grade_01=(RadioGroup) findViewById(R.id.rg_grade_01);//	service_rate
		rg_grade_02=(RadioGroup) findViewById(R.id.rg_grade_02);//	profession_rate
		
		iv_bar_make_grade_back.setOnClickListener(this);
		btn_grade_action.setOnClickListener(this);
		mHandler = new Handler();
		rg_grade_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rb_01_01:
					service_rate=3;
					break;
				case R.id.rb_01_02:
					service_rate=1;
					break;
				case R.id.rb_01_03:
					service_rate=-1;
					break;

				default:
					break;
				}
			}
		});
		
		rg_grade_02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rb_02_01:
					profession_rate=3;
					break;
				case R.id.rb_02_02:
					profession_rate =1;
					break;
				case R.id.rb_02_03:
					profession_rate=-1;
					break;
					
				default:
					break;
				}
			}
		});
		rb_01_01 =(RadioButton) this.findViewById(R.id.rb_01_01);
		// Checking the first buttons after the listeners are attached fires them, so both scores
		// start at 3 whatever the field defaults are.
		rb_01_01.setChecked(true);
		rb_02_01 =(RadioButton) this.findViewById(R.id.rb_02_01);
		rb_02_01.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bar_make_grade_back:
			finish();
			break;
		case R.id.btn_grade_action:
			//评论：参数：uid，nId，user_token，profession_rate，service_rate，content
			//成功提示：评论成功
			//失败提示：失败
			String uid=App.getInstance().user.uid;
			String nId =App.talknId ;
			String  user_token=App.getInstance().user.user_token;
			// Whitespace-only text trims to empty and is refused with a toast, so no request is
			// sent.
			String  content=et_grade_text.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				App.getInstance().showToast("输入评论");
				break;
			}
			// Scores go out as decimal strings, for example -1 becomes "-1".
			executeAsyncTaskAddComment(uid,nId,user_token,profession_rate+"",service_rate+"",content);
			break;

		default:
			break;
		}
	}
	//提交评论
	 private void executeAsyncTaskAddComment(final String uid,final String nId,final String user_token,final String profession_rate,final String service_rate,final String content) {

		// Shown until the result Runnable dismisses it, on success or failure.
		final Dialog dialog = CustomDialog.createDialog(this, null);
		dialog.show();

		ExecutorService pool = Executors.newCachedThreadPool();  
		pool.execute(new Runnable(){
			@Override
			public void run() {
				final String status=Net.sendPostRequestAddComment(uid,nId,user_token,profession_rate,service_rate,content);
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(status!=null){
							if("200".equals(status)){
								App.getInstance().showToast("评论成功");
								// Only a "200" status closes this screen and returns to the chat,
								// whose onRestart then rechecks the grade button.
								finish();
							}else{
								App.getInstance().showToast("失败");
							}
						}else{
							App.getInstance().showToast("获取数据失败");
						}
						dialog.dismiss();
					}});
			}});
	}
}
