/*
 * Wraps a title-less Dialog that shows only a ProgressBar. With a null Context no dialog is built,
 * and every method then does nothing.
 */
package com.valrorio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * 加载中对话框；没有 Context 或界面已关闭时什么也不做
 */
public class LoadingDialog {

	private Dialog mDialog;

	public LoadingDialog(Context context) {
		if (context != null) {
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			mDialog.setContentView(new ProgressBar(context));
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (mDialog != null) {
			mDialog.setOnDismissListener(listener);
		}
	}

	public void showDialog() {
		try {
			// The isShowing check keeps a second show from stacking. Dialog.show can throw, for
			// example once the Activity's window is gone, and that exception is only printed.
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissDialog() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
