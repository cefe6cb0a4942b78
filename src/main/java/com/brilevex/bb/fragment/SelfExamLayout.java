/*
 * Provides a RelativeLayout that builds its whole content in the constructor: initAct inflates
 * selfexam_view and adds it as the only child. It also keeps the host context as a MainActivity.
 * initView and the onClick switch contain no steps. getDatas builds a fixed list of SelfExam rows,
 * each holding a title and a drawable id.
 */
package com.brilevex.bb.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.model.SelfExam;

import java.util.ArrayList;

/**
 * 代表页面
 * 
 * 
 */
public class SelfExamLayout extends RelativeLayout {
	private View view;
	private MainActivity activity;
	private Context context;
	/**
	 * Set only through setOnClick; nothing in this class reads it.
	 */
	private OnClickListener onClick = null;
	private ListView lv_selfexam;

	public SelfExamLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	/**
	 * This is the constructor used when the view comes from XML; all three constructors end in
	 * initAct, so the content is inflated whichever one runs.
	 */
	public SelfExamLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public SelfExamLayout(Context context) {
		super(context);
		initAct(context);
	}

	private void initAct(Context context) {
		// The cast makes MainActivity a precondition: any other Context throws ClassCastException
		// while the view is being constructed.
		this.activity = (MainActivity) context;
		this.context = context;
		// With a null root, the layout_ attributes on the XML root are not applied, so addView
		// gives the child this layout's default layout params.
		view = LayoutInflater.from(context).inflate(R.layout.selfexam_view,
				null);
		addView(view);

		initView(view);
	}

	private void initView(View view) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void setOnClick(OnClickListener onClick) {
		this.onClick = onClick;
	}

	/**
	 * 获取“我的帮帮”条目list
	 * 
	 * @return
	 */
	private ArrayList<SelfExam> getDatas() {
		// Five separate SelfExam objects are built, all with the same icon and title, so changing
		// one row leaves the other four as they are.
		ArrayList<SelfExam> datas = new ArrayList<SelfExam>();
		SelfExam bang01 = new SelfExam();
		bang01.icon_right = R.drawable.login_user_icon;
		bang01.title = "我的帮帮";
		datas.add(bang01);
		SelfExam bang02 = new SelfExam();
		bang02.icon_right = R.drawable.login_user_icon;
		bang02.title = "我的帮帮";
		datas.add(bang02);
		SelfExam bang03 = new SelfExam();
		bang03.icon_right = R.drawable.login_user_icon;
		bang03.title = "我的帮帮";
		datas.add(bang03);
		SelfExam bang04 = new SelfExam();
		bang04.icon_right = R.drawable.login_user_icon;
		bang04.title = "我的帮帮";
		datas.add(bang04);
		SelfExam bang05 = new SelfExam();
		bang05.icon_right = R.drawable.login_user_icon;
		bang05.title = "我的帮帮";
		datas.add(bang05);
		return datas;
	}
}
