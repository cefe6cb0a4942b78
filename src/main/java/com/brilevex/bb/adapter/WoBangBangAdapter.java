/*
 * Lists WoBangBang entries as rows with an icon from a drawable resource id, a title and a smaller
 * subtitle. The list is passed once to the constructor and held by reference, with null turned
 * into an empty list. getView binds each item into a recycled row through HolderView and prints
 * the item to standard output as it does so.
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
import com.brilevex.bb.model.WoBangBang;

import java.util.ArrayList;

public class WoBangBangAdapter extends BaseAdapter {

	public Context context;
	private LayoutInflater inflater;
	public ArrayList<WoBangBang> woBangBangs;

	public WoBangBangAdapter(Context context, ArrayList<WoBangBang> woBangBangs) {
		this.woBangBangs = null;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setDatas(woBangBangs);
	}

	private void setDatas(ArrayList<WoBangBang> woBangBangs) {
		// Only the constructor calls this, so the list cannot be swapped later; edits to the
		// caller's list show after notifyDataSetChanged.
		if (woBangBangs == null) {
			this.woBangBangs = new ArrayList<WoBangBang>();
		} else {
			this.woBangBangs = woBangBangs;
		}

	}

	public int getCount() {
		return woBangBangs.size();
	}

	public Object getItem(int position) {
		return woBangBangs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_bangbang, null);
			holder.iv_problem_icon = (ImageView) convertView.findViewById(R.id.iv_problem_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_smallTitle = (TextView) convertView.findViewById(R.id.tv_smallTitle);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		WoBangBang woBangBang = (WoBangBang) getItem(position);

		// Prints the item's toString for every row bound, including each time a row scrolls back
		// into view.
		System.out.println("WoBangBang:: " + woBangBang);
		// problem_icon is used as a drawable resource id.
		holder.iv_problem_icon.setImageResource(woBangBang.problem_icon);
		holder.tv_title.setText(woBangBang.title);
		holder.tv_smallTitle.setText(woBangBang.smallTitle);

		return convertView;
	}

	private class HolderView {
		ImageView iv_problem_icon;
		TextView tv_title;
		TextView tv_smallTitle;
	}
}
