/*
 * Shows a customer's four blood lipid values, read from the MyCustomerUserDetail passed in the
 * launching intent. initView fills each box from that object and wires both the save and back
 * views to onClick. onClick acts only on back, so nothing in this class sends the values anywhere.
 */
package com.brilevex.bb.actwo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.R;
import com.brilevex.bb.model.MyCustomerUserDetail;

public class AccountInfoBloodLipidCustomer extends Activity implements View.OnClickListener {
	private TextView tv_edit_save;
	private ImageView iv_edit_BloodLipid_back;
	
	private EditText et_edit_blood_lipid_tc;//总胆固醇
	private EditText et_edit_blood_lipid_tri;//甘油三酯   
	private EditText et_edit_blood_lipid_ldl;// 低密度脂蛋白 
	private EditText et_edit_blood_lipid_hdl;// 高密度脂蛋白       
	
	/**
	 * Read from the "custUserDetail" extra; initView dereferences it, so the extra must be
	 * present.
	 */
	private MyCustomerUserDetail custUserDetail;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_info_blood_lipid_customer);

		custUserDetail = (MyCustomerUserDetail) getIntent().getSerializableExtra("custUserDetail");
		

		initView();
		
		
		
	}
	private void initView() {
		
		tv_edit_save = (TextView) findViewById(R.id.tv_edit_save);
		iv_edit_BloodLipid_back = (ImageView)findViewById(R.id.iv_edit_BloodLipid_back);
		
		et_edit_blood_lipid_tc = (EditText)findViewById(R.id.et_edit_blood_lipid_tc);
		et_edit_blood_lipid_tri = (EditText)findViewById(R.id.et_edit_blood_lipid_tri);       
		et_edit_blood_lipid_ldl = (EditText)findViewById(R.id.et_edit_blood_lipid_ldl);	
		et_edit_blood_lipid_hdl = (EditText)findViewById(R.id.et_edit_blood_lipid_hdl); 

		//设置监听器
		tv_edit_save.setOnClickListener(this);
		iv_edit_BloodLipid_back.setOnClickListener(this);
		
		// A value equal to the text "null" leaves its box empty; each of the four values is
		// checked separately.
		if(!"null".equals(custUserDetail.blood_lipid_tc))
		{
			et_edit_blood_lipid_tc.setText(custUserDetail.blood_lipid_tc);
			
		}
		if(!"null".equals(custUserDetail.blood_lipid_tri))
		{
			et_edit_blood_lipid_tri.setText(custUserDetail.blood_lipid_tri);
		}
		if(!"null".equals(custUserDetail.blood_lipid_ldl))
		{
			et_edit_blood_lipid_ldl.setText(custUserDetail.blood_lipid_ldl);
		}
		if(!"null".equals(custUserDetail.blood_lipid_hdl))
		{
			et_edit_blood_lipid_hdl.setText(custUserDetail.blood_lipid_hdl);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		// The save view also reaches here but matches no case, so tapping it falls to default and
		// does nothing.
		switch (v.getId()) {
		
		case R.id.iv_edit_BloodLipid_back:
			finish();
			break;

		default:
			break;
		}

	}

}
