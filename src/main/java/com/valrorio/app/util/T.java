/*
 * Shows a message as a short or a long Android toast on the given Context.
 */
package com.valrorio.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class T {

	public static void showStringShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showStringLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
