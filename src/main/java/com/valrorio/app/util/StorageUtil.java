/*
 * Keeps the app's settings and account values as strings under the "app" namespace of the
 * database's storage entries, with a static in-memory map in front. Every public getter goes
 * through get, which fills the map from the database on a key's first read. Every setter goes
 * through put, which updates the map and then writes the row. Numbers and booleans are stored as
 * decimal or "true"/"false" text and parsed back on read. Only removeSearchHistory drops a key
 * from both the map and the database.
 */
package com.valrorio.app.util;

import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.StorageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地设置，存于 DataBaseUtils 的 storage 表，读过的值缓存在内存中
 */
public class StorageUtil {

	private static final String NAME_SPACE = "app";

	private static final String KEY_LAST_LOGIN_USER_NAME = "last_login_user_name";
	private static final String KEY_LAST_LOGIN_PASSWORD = "last_login_password";
	private static final String KEY_NICK_NAME = "nick_name";
	private static final String KEY_REMAINDER_NUMBER = "remainder_number";
	private static final String KEY_GIFT_DAYLY_NUMBER = "gift_dayly_number";
	private static final String KEY_SERVICE_TIME = "service_time";
	private static final String KEY_INSTALL_DATE = "install_date";
	private static final String KEY_SEARCH_HISTORY = "search_history";
	private static final String KEY_LUNCHED = "lunched";

	/**
	 * Shared by all callers and guarded by the class lock that get, put and removeSearchHistory
	 * hold. A key present with a null value means the stored value came back null, so the database
	 * is not read for it again.
	 */
	private static final Map<String, String> sCache = new HashMap<String, String>();

	private static synchronized String get(String key, String defValue) {
		if (!sCache.containsKey(key)) {
			sCache.put(key, DataBaseUtils.getStorageInfo(NAME_SPACE, key, null).getValue());
		}
		String value = sCache.get(key);
		// A cached null falls back to the caller's defValue; the default itself is never stored.
		return value == null ? defValue : value;
	}

	private static synchronized void put(String key, String value) {
		// The map is written first, so a later get sees the new value without reading the
		// database.
		sCache.put(key, value);
		DataBaseUtils.putStorgeInfoIntoDataBase(new StorageInfo(NAME_SPACE, key, value));
	}

	private static int getInt(String key, int defValue) {
		// The default travels as text and is parsed back: getLoopMode(2) with nothing stored
		// yields "2", then 2. A stored value that is not a decimal int makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(get(key, String.valueOf(defValue)));
	}

	private static void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	public static String getLastLoginUserName() {
		return get(KEY_LAST_LOGIN_USER_NAME, "");
	}

	public static void saveLastLoginUserName(String userName) {
		put(KEY_LAST_LOGIN_USER_NAME, userName);
	}

	public static String getLastLoginPassword() {
		return get(KEY_LAST_LOGIN_PASSWORD, "");
	}

	public static void saveLastLoginPassword(String password) {
		put(KEY_LAST_LOGIN_PASSWORD, password);
	}

	public static String getNickName() {
		return get(KEY_NICK_NAME, "");
	}

	public static void saveNickName(String nickName) {
		put(KEY_NICK_NAME, nickName);
	}

	public static boolean isNightMode() {
		// Boolean.parseBoolean ignores case and reads any text other than "true" as false.
		return Boolean.parseBoolean(get(Constants.STRING_SETTING_NIGHT_MODE, "false"));
	}

	public static void switchNightMode(boolean isOn) {
		put(Constants.STRING_SETTING_NIGHT_MODE, String.valueOf(isOn));
	}

	public static boolean isWifiMode() {
		return Boolean.parseBoolean(get(Constants.STRING_SETTING_WIFI_MODE, "false"));
	}

	public static void switchWifiMode(boolean isOn) {
		put(Constants.STRING_SETTING_WIFI_MODE, String.valueOf(isOn));
	}

	public static int getLoopMode(int defValue) {
		return getInt(Constants.STRING_SETTING_LOOP_TYPE, defValue);
	}

	public static void saveLoopMode(int mode) {
		putInt(Constants.STRING_SETTING_LOOP_TYPE, mode);
	}

	public static int getFontType(int defValue) {
		return getInt(Constants.STRING_SETTING_FONT_TYPE, defValue);
	}

	public static void saveFontType(int type) {
		putInt(Constants.STRING_SETTING_FONT_TYPE, type);
	}

	public static int getThemeType(int defValue) {
		return getInt(Constants.STRING_SETTING_THEME_TYPE, defValue);
	}

	public static void saveThemeType(int type) {
		putInt(Constants.STRING_SETTING_THEME_TYPE, type);
	}

	/** 剩余赠送个数 */
	public static int getRemainderNumber(int defValue) {
		return getInt(KEY_REMAINDER_NUMBER, defValue);
	}

	public static void saveRemainderNumber(int number) {
		putInt(KEY_REMAINDER_NUMBER, number);
	}

	/** 每日赠送个数 */
	public static int getGiftDaylyNumber(int defValue) {
		return getInt(KEY_GIFT_DAYLY_NUMBER, defValue);
	}

	public static void saveGiftDaylyNumber(int number) {
		putInt(KEY_GIFT_DAYLY_NUMBER, number);
	}

	/** 服务器时间 */
	public static String getServiceTime(String defValue) {
		return get(KEY_SERVICE_TIME, defValue);
	}

	public static void saveServiceTime(String time) {
		put(KEY_SERVICE_TIME, time);
	}

	public static String getInstallDate() {
		return get(KEY_INSTALL_DATE, "");
	}

	public static void saveInstallDate() {
		// Stamps the current time in the default time zone as year-month-day hour:minute:second on
		// a 24-hour clock; Locale.US keeps the digits ASCII.
		put(KEY_INSTALL_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
	}

	/** 搜索记录，新的在前 */
	public static List<String> getSearchHistory() {
		// With nothing stored, null is what ParseUtil.parseStrings receives.
		return ParseUtil.parseStrings(get(KEY_SEARCH_HISTORY, null));
	}

	public static void saveSearchHistory(List<String> history) {
		put(KEY_SEARCH_HISTORY, ParseUtil.parseToJsonString(history));
	}

	public static synchronized void removeSearchHistory() {
		// Removing the key from the map, rather than caching null, makes the next read go back to
		// the database.
		sCache.remove(KEY_SEARCH_HISTORY);
		DataBaseUtils.removeStorageInfoByNameSpaceAndKey(NAME_SPACE, KEY_SEARCH_HISTORY);
	}

	/** 非空表示已经启动过 */
	public static String isLunchcd() {
		// Returns "" until saveLunchcd stores "1".
		return get(KEY_LUNCHED, "");
	}

	public static void saveLunchcd() {
		put(KEY_LUNCHED, "1");
	}
}
