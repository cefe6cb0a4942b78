/*
 * Shows customer search results as rows of an avatar and a username. The results list is held by
 * reference and can be swapped with setDatas. getView binds each MyCustomerer into a recycled row
 * and loads its avatar URL through the shared ImageLoader, with options built once in the
 * constructor.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.R;
import com.brilevex.bb.model.MyCustomerer;

import java.util.ArrayList;

public class MyCustomerSearchAdapter extends BaseAdapter{

	public Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	public ArrayList<MyCustomerer> myCustomerer;

	public MyCustomerSearchAdapter(Context context,ArrayList<MyCustomerer> myCustomerersSearch) {
		// setDatas overwrites this right away and always stores a non-null list.
		this.myCustomerer = null;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setDatas(myCustomerersSearch);
		this.options = setDisplayImageOptions();
	}

	public void setDatas(ArrayList<MyCustomerer> myCustomerer){
		// Replaces the list without notifying, so the caller must call notifyDataSetChanged for
		// the rows to change; a null list shows zero rows.
		if (myCustomerer == null) {
			this.myCustomerer = new ArrayList<MyCustomerer>();
		}else {
			this.myCustomerer = myCustomerer;
		}

	}
	
	public int getCount() {
		return myCustomerer.size();
	}

	public Object getItem(int position) {
		return myCustomerer.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView==null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_mycustomerer, null);
			holder.iv_icon_right = (ImageView) convertView.findViewById(R.id.iv_customer_icon);
			holder.tv_text = (TextView) convertView.findViewById(R.id.text_website_name);
			convertView.setTag(holder);
		}else {
			holder = (HolderView) convertView.getTag();
		}
		MyCustomerer myCust = (MyCustomerer) getItem(position);
		// The loading placeholder replaces any avatar left in a recycled row, and a null or empty
		// avatar URL leaves the user icon in place.
		ImageLoader.getInstance().displayImage(myCust.avatar, holder.iv_icon_right,options);
		holder.tv_text.setText(myCust.username);
		
		return convertView;
	}
	
	/**
	 * Called once from the constructor; each call builds a new options object.
	 */
	public DisplayImageOptions setDisplayImageOptions(){
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.login_user_icon) // resource or drawable
				//设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.login_user_icon) // resource or drawable
				//设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.login_user_icon) // resource or drawable
				//设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				//设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				//设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				//设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				//构建完成
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	

	/**
	 * Cached child views for one row, kept in the row's tag so findViewById runs only when the row
	 * is first inflated.
	 */
	private class HolderView{
		ImageView iv_icon_right;
		TextView tv_text;
	}
}
