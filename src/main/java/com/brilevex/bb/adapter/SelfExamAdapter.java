/*
 * Lists self-exam entries; each row shows a title and an icon taken from a drawable resource id on
 * the SelfExam item. The list is set only in the constructor and held by reference, so the caller
 * changes rows by editing that list and calling notifyDataSetChanged.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.bb.R;
import com.brilevex.bb.model.SelfExam;

import java.util.ArrayList;

public class SelfExamAdapter extends BaseAdapter {

	public Context context;
	private LayoutInflater inflater;
	public ArrayList<SelfExam> selfExams;

	public SelfExamAdapter(Context context, ArrayList<SelfExam> selfExam) {
		this.selfExams = null;
		this.context = context;
		inflater = LayoutInflater.from(context);
		setDatas(selfExam);
	}

	private void setDatas(ArrayList<SelfExam> selfExam) {
		// A null list becomes an empty one, so getCount returns 0.
		if (selfExam == null) {
			this.selfExams = new ArrayList<SelfExam>();
		} else {
			this.selfExams = selfExam;
		}

	}

	public int getCount() {
		return selfExams.size();
	}

	public Object getItem(int position) {
		return selfExams.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// Inflated without a parent, so layout params on the row's root in the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_selfexam, null);
			holder.iv_icon_right = (ImageView) convertView.findViewById(R.id.iv_icon_right);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		SelfExam selfExam = (SelfExam) getItem(position);
		// icon_right is used as a drawable resource id.
		holder.iv_icon_right.setImageResource(selfExam.icon_right);
		holder.tv_text.setText(selfExam.title);

		return convertView;
	}

	private class HolderView {
		ImageView iv_icon_right;
		TextView tv_text;
	}
}
