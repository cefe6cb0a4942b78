/*
 * Decodes an image byte array scaled down toward a requested width and height. It reads only the
 * bounds on the first pass, then decodes with a sample size.
 */
package com.brilevex.bb.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸解码图片
 */
public class BitmapUtil {

	public static Bitmap getBitmap(byte[] data, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = 1;
		if (options.outHeight > h || options.outWidth > w) {
			int heightRatio = Math.round((float) options.outHeight / (float) h);
			int widthRatio = Math.round((float) options.outWidth / (float) w);
			// The smaller of the two rounded ratios is used, so neither side drops far below the
			// target. For example, 1000x800 into 200x200 gives ratios 5 and 4, so the sample size
			// is 4.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
