/*
 * Builds a loading dialog that a touch outside cannot dismiss, and returns it without showing it;
 * callers show and dismiss it. A null or empty message keeps the text defined in the layout.
 */
package com.brilevex.bb.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.brilevex.bb.R;

/**
 * 加载对话框
 */
public class CustomDialog {

	public static Dialog createDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(R.layout.dialog_layout);
		TextView tv_dialog = (TextView) dialog.findViewById(R.id.tv_dialog);
		if (!TextUtils.isEmpty(message)) {
			tv_dialog.setText(message);
		}
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
