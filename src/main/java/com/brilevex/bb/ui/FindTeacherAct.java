/*
 * Shows the find_teacher layout and closes the screen when doClick gets a click from the view with
 * id iv_find_teacher_view; it ignores other ids.
 */
package com.brilevex.bb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brilevex.bb.R;

/*
 * 找老师
 */
public class FindTeacherAct extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_teacher);
	}
	
	/**
	 * 按钮监听器
	 * @param view 被点击的控件
	 */
	public void doClick(View view)
	{
		switch(view.getId()){
		case R.id.iv_find_teacher_view:
			finish();
			break;
		}
	}

}
