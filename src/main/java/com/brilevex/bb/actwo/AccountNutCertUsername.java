/*
 * Edits a user name locally and hands it back to the screen that started this one, without any
 * network call. onCreate takes the previous name from the "nameStr" extra, and initView shows it.
 * On save, onClick returns the trimmed name through setResult and finishes.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;

/**
 * 用户输入用户名
 * 
 */
public class AccountNutCertUsername extends Activity implements OnClickListener {

	private TextView tv_edit_save;
	private ImageView iv_edit_nutCertUsername_back;
	private EditText et_nutCertUsername;
	private String nameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_nut_cert_username);
		// getStringExtra gives null when the extra is absent, and TextUtils.isEmpty below treats
		// that like an empty name.
		nameStr = getIntent().getStringExtra("nameStr");// 上个界面传过来的用户名
		initView();
	}

	private void initView() {
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);// 保存
		iv_edit_nutCertUsername_back = (ImageView) findViewById(R.id.iv_edit_nutCertUsername_back);// 返回
		et_nutCertUsername = (EditText) findViewById(R.id.et_nutCertUsername);// 用户名
		if (!TextUtils.isEmpty(nameStr)) {
			et_nutCertUsername.setText(nameStr);
		}

		tv_edit_save.setOnClickListener(this);
		iv_edit_nutCertUsername_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_save:// 保存用户名，返回给上一个界面
			// 判断
			String nutCertUsername = et_nutCertUsername.getText().toString().trim();
			// Whitespace-only input trims to empty and gets the prompt toast instead of being
			// returned.
			if (!TextUtils.isEmpty(nutCertUsername)) {
				// 把所填写的数据，传递给上一个
				Intent intent = new Intent();
				intent.putExtra("nutCertUsername", nutCertUsername);
				// The caller must check result code 501 in onActivityResult and read the name
				// under "nutCertUsername".
				setResult(501, intent);
				finish();
			} else {
				App.getInstance().showToast("填写用户名");
			}
			break;
		case R.id.iv_edit_nutCertUsername_back:
			// Back finishes without setResult, so the caller receives the default cancelled result
			// and no name.
			finish();
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		};
	};

}
