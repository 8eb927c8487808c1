/*
 * View helpers: a hit test of a touch against a view's on-screen box, and layout inflation.
 */
package com.valrorio.app.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * View 工具
 */
public class ViewUtil {

	/**
	 * 触摸点是否在 v 之内
	 */
	public static boolean isTouchView(MotionEvent ev, View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		// Both sides use screen coordinates, and the right and bottom edges are excluded: a view
		// at x 100 that is 50 wide takes x in [100, 150).
		return x >= location[0] && x < location[0] + v.getWidth() && y >= location[1] && y < location[1] + v.getHeight();
	}

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return View.inflate(context, layoutId, root);
	}
}
