/*
 * Shows the static about page from its layout. The back image is the only view given this
 * listener, so every click that reaches onClick just finishes the activity.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilevex.bb.R;

/**
 * 关于
 */
public class AccountSetAbout extends Activity implements View.OnClickListener {
	private ImageView iv_leftImg_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_about);
		iv_leftImg_back = (ImageView) findViewById(R.id.iv_leftImg_back);
		iv_leftImg_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
