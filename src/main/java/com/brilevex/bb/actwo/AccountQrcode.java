/*
 * Shows a QR code screen built only from its layout, with a back button that closes it.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.R;

public class AccountQrcode extends Activity implements OnClickListener {

	private TextView tv_edit_save;
	
	private ImageView iv_edit_age_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_qrcode);
		initView();
	}

	private void initView() {
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);

		iv_edit_age_back = (ImageView) findViewById(R.id.iv_edit_age_back);// 返回

		// tv_edit_save shares this listener, but onClick has no case for its id, so its clicks
		// reach default and do nothing.
		tv_edit_save.setOnClickListener(this);
		iv_edit_age_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_age_back:
			finish();
			break;

		default:
			break;
		}
	}

}
