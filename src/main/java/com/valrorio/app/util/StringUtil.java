/*
 * Small string helpers: resource lookups, replacing the first match, mm:ss formatting, and turning
 * dates into {year, month, day} int arrays.
 */
package com.valrorio.app.util;

import android.content.Context;

import com.valrorio.app.AppApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String getResString(int resId) {
		return AppApplication.getInstance().getString(resId);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * 替换第一个 target
	 */
	public static String repaceStrInFirstIndex(String src, String target, String replacement) {
		int index = src.indexOf(target);
		if (index < 0) {
			return src;
		}
		// For example, "a-b-c" with "-" replaced by "+" gives "a+b-c". An empty target matches at
		// 0, so the replacement is prepended.
		return src.substring(0, index) + replacement + src.substring(index + target.length());
	}

	/**
	 * 毫秒转为 mm:ss
	 */
	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		// 125500 ms gives 125 s, printed as "02:05". Minutes are not wrapped, so an hour prints
		// "60:00".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 当前日期 {年, 月(1-12), 日}
	 */
	public static int[] getCurrDateArray() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * "2016-05-03" 得到 {2016, 5, 3}；空串得到空数组
	 */
	public static int[] parseDate(String date) {
		List<Integer> fields = new ArrayList<Integer>();
		// Splitting on runs of non-digits leaves an empty first field when the text starts with a
		// separator, and those fields are skipped. A field too large for int makes Integer.valueOf
		// throw.
		for (String field : (date == null ? "" : date).split("\\D+")) {
			if (!field.isEmpty()) {
				fields.add(Integer.valueOf(field));
			}
		}
		int[] result = new int[fields.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = fields.get(i);
		}
		return result;
	}
}
