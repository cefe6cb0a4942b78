/*
 * Supplies bitmaps to a grid whose last cell is an add-button image decoded from resources.
 * setDatas appends that button after the given bitmaps, addDatas takes it off, appends the new
 * bitmaps and puts it back, and addDataBitmap inserts one bitmap just before it. The button
 * therefore stays last, and getCount includes it.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.R;

import java.util.ArrayList;

public class GVCertifyAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private Resources res;
	public ArrayList<Bitmap> datas;
	public ArrayList<String> datasStr;
	public ArrayList<String> imagesList;

	public GVCertifyAdapter(Context context, ArrayList<Bitmap> datas) {
		// Resources are fetched before setDatas, because setDatas decodes the button image from
		// them.
		res=context.getResources();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		setDatas(datas);
	}

	// 列表末尾始终保留一个"添加"按钮图片
	public void setDatas(ArrayList<Bitmap> datas) {
		// A non-null list is stored as given, so the button bitmap is appended to the caller's own
		// list.
		if (datas == null) {
			this.datas = new ArrayList<Bitmap>();
		} else {
			this.datas = datas;
		}
		this.datas.add(BitmapFactory.decodeResource(res, R.drawable.gridview_nut_certify_add));
	}

	public void addDatas(ArrayList<Bitmap> datas) {
		// Trace: [a, b, button] plus [c] becomes [a, b], then [a, b, c], then [a, b, c, new
		// button].
		this.datas.remove( getCount() - 1);
		this.datas.addAll(datas);
		this.datas.add(BitmapFactory.decodeResource(res, R.drawable.gridview_nut_certify_add));
	}
	public void addDataBitmap(Bitmap bm){
		// getCount() - 1 is the button's slot; inserting there pushes the button one place right,
		// so [a, button] becomes [a, bm, button].
		datas.add( getCount() - 1, bm);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder1 holder1 = null;

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder1 = new ViewHolder1();
			convertView = inflater.inflate(R.layout.item_certify, null);
			holder1.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_certify_icon);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}

		final Bitmap item = datas.get(position);
		// A null entry leaves the recycled view showing whatever bitmap it held before.
		if (item != null) {
			holder1.mImageView.setImageBitmap(item);
		}

		return convertView;
	}

	public DisplayImageOptions setDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_user_icon)
				// resource or drawable
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.login_user_icon)
				// resource or drawable
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.login_user_icon)
				// resource or drawable
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 构建完成
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public class ViewHolder1 {
		ImageView mImageView;
	}
}
