/*
 * Wraps the bangbang_view layout in a LinearLayout: both constructors funnel into initAct, which
 * stores the host activity, context and click listener, then inflates the layout and adds it as a
 * child.
 */
package com.brilevex.bb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;

//我的页面
public class MyView extends LinearLayout {

	private MainActivity activity;
	private Context context;
	private OnClickListener onClick;
	
	public MyView(Context context, OnClickListener onClick, AttributeSet attrs) {
		super(context, attrs);
		initAct(context,onClick);
	}
	
	public MyView(Context context,OnClickListener onClick) {
		super(context);
		initAct(context,onClick);
	}

	private void initAct(Context context,OnClickListener onClick) {
		// The view must be created from a MainActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (MainActivity) context;
		this.context = context;
		this.onClick = onClick;

		
		// With a null parent, the layout root's own layout_ attributes are dropped, so addView
		// gives it default LinearLayout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.bangbang_view, null);
		addView(view);
		
		
		initView();
	}

	private void initView() {
		

	}

	
	public void onClick(View v) {
		v.getId();
		
		
	}	
}
