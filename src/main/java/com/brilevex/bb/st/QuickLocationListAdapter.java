/*
 * Backs the customer list sorted by pinyin. stringArr holds the sorted pinyin strings, which fix
 * the row count and the section letters. myCustomerers is reordered to match, so row i shows the
 * customer whose name converts to stringArr[i]. getView draws a letter header only on the first
 * row of each letter group, and relies on myCustomerLayout for the pinyin conversion and the
 * letter test.
 */
package com.brilevex.bb.st;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.fragment.MyCustomerLayout;
import com.brilevex.bb.model.MyCustomerer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 按拼音排序的客户列表，首字母变化处显示字母
 */
public class QuickLocationListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] stringArr;
	private MyCustomerLayout myCustomerLayout;
	private ArrayList<MyCustomerer> myCustomerers = new ArrayList<MyCustomerer>();

	public QuickLocationListAdapter(Context context, String[] stringArr, MyCustomerLayout myCustomerLayout,
			Map<String, String> map) {
		this.inflater = LayoutInflater.from(context);
		this.stringArr = stringArr;
		this.myCustomerLayout = myCustomerLayout;
	}

	/**
	 * 按排序后的拼音重排客户列表（原列表），点击时的position对应同一个客户
	 */
	public void setMyCustomerer(ArrayList<MyCustomerer> myCustomerers) {
		// Matching works on a copy. For each pinyin in order, the first remaining customer with
		// that pinyin is taken and removed, so duplicate names map to different customers. With
		// stringArr {"li","wang"} and customers that convert to wang then li, the order becomes
		// li, wang. Customers that match nothing are appended at the end.
		ArrayList<MyCustomerer> rest = new ArrayList<MyCustomerer>(myCustomerers);
		// The caller's list is cleared and refilled in place, and that same object becomes the
		// adapter's list.
		myCustomerers.clear();
		for (String pinyin : stringArr) {
			for (MyCustomerer myCustomerer : rest) {
				if (pinyin.equals(myCustomerLayout.converterToPinYin(myCustomerer.username))) {
					myCustomerers.add(myCustomerer);
					rest.remove(myCustomerer);
					break;
				}
			}
		}
		myCustomerers.addAll(rest);
		this.myCustomerers = myCustomerers;
	}

	public int getCount() {
		// The row count follows stringArr, so myCustomerers needs at least as many entries for
		// getItem and getView to find a customer for every row.
		return stringArr.length;
	}

	public Object getItem(int position) {
		return myCustomerers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private String getLetter(int position) {
		// Every stringArr entry must be non-empty for substring(0, 1) to work. First characters
		// that fail isWord are grouped under "#".
		String first = stringArr[position].substring(0, 1).toUpperCase();
		return myCustomerLayout.isWord(first) ? first : "#";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.text_first_char_hint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.iv_customer_icon = (ImageView) convertView.findViewById(R.id.iv_customer_icon);
			holder.text_website_name = (TextView) convertView.findViewById(R.id.text_website_name);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		String letter = getLetter(position);
		// A header shows on row 0 and wherever the letter differs from the row above. Rows a, a,
		// b, for example, show headers on rows 0 and 2.
		if (position == 0 || !letter.equals(getLetter(position - 1))) {
			holder.text_first_char_hint.setVisibility(View.VISIBLE);
			holder.text_first_char_hint.setText(letter);
		} else {
			holder.text_first_char_hint.setVisibility(View.GONE);
		}
		MyCustomerer myCust = myCustomerers.get(position);
		ImageLoader.getInstance().displayImage(myCust.avatar, holder.iv_customer_icon,
				App.getInstance().setDisplayImageOptions());
		holder.text_website_name.setText(myCust.username);
		return convertView;
	}

	private class HolderView {
		TextView text_first_char_hint;
		ImageView iv_customer_icon;
		TextView text_website_name;
	}
}
