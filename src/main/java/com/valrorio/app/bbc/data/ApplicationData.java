/*
 * Keeps state shared between activities in one lazily created instance plus a set of static
 * fields. Instance fields (login record, profile, config, selected category, mWXAppId, server URL)
 * are lost when destoryInstance drops the instance. The static reader settings, database manager
 * and category list stay for the life of the process. Login getters fall back to empty strings, so
 * callers use isLogin to tell a logged-out state apart.
 */
package com.valrorio.app.bbc.data;

import android.os.Environment;

import com.valrorio.app.AppApplication;

import java.util.List;

import org.xutils.DbManager;

public class ApplicationData {

	public static boolean IS_DEBUG = false;

	public static boolean isLunched = false;

	/**
	 * Reader settings are static, so they survive destoryInstance and are read and written
	 * directly, not through the instance.
	 */
	public static Type.FontType mFontType = Type.FontType.Middle;
	public static Type.LoopType mLoopType = Type.LoopType.NoLoop;
	public static Type.ThemeType mThemeType = Type.ThemeType.Green;
	public static ReadType mReadType = ReadType.Dayly;

	// singleton to contain data which will share between activities
	private static ApplicationData sApplicationData;
	/**
	 * Static although it is set through an instance method, so a stored DbManager outlives
	 * destoryInstance.
	 */
	private static DbManager dbManager = null;
	private String mWXAppId;

	private static List<Category> mCategorys;

	private ConfigInfo mConfigInfo;
	private UserProfile mUserProfile;

	private String mServerUrl = "http://203.0.113.10/english/mobile/index.php/";
	private UserLogin _LoginInfo = null;

	private Category mCategory;

	protected ApplicationData() {
		_LoginInfo = null;
		mUserProfile = null;
	}

	/**
	 * Builds the instance on the first call and returns that same one until destoryInstance clears
	 * it.
	 */
	public static ApplicationData getInstance() {
		if (sApplicationData == null) {
			sApplicationData = new ApplicationData();
		}
		return sApplicationData;
	}

	public static void destoryInstance() {
		sApplicationData = null;
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public String getLoginUserId() {
		return (_LoginInfo != null ? _LoginInfo.getUserID() : "");
	}

	public String getLoginSession() {
		return (_LoginInfo != null ? _LoginInfo.getSession() : "");
	}

	public String getLoginKey() {
		return (_LoginInfo != null ? _LoginInfo.getSignKey() : "");
	}

	/**
	 * A null argument is stored as an empty string, so getServerUrl never returns null after this
	 * call.
	 */
	public void setServerUrl(String serverUrl) {
		mServerUrl = (serverUrl == null ? "" : serverUrl);
	}

	public boolean isLogin() {
		return (_LoginInfo != null);
	}

	public void setLoginInfo(UserLogin info) {
		this._LoginInfo = info;
	}

	public UserLogin getLoginInfo() {
		return this._LoginInfo;
	}

	public DbManager getDbManager() {
		return dbManager;
	}

	public void setDbManager(DbManager dm) {
		ApplicationData.dbManager = dm;
	}

	public static List<Category> getCategorys() {
		return mCategorys;
	}

	public static void setCategorys(List<Category> categorys) {
		ApplicationData.mCategorys = categorys;
	}

	public String getWXAppId() {
		return mWXAppId;
	}

	public void setWXAppId(String wXAppId) {
		this.mWXAppId = wXAppId;
	}

	public ConfigInfo getConfigInfo() {
		return mConfigInfo;
	}

	public void setConfigInfo(ConfigInfo configInfo) {
		this.mConfigInfo = configInfo;
	}

	public UserProfile getUserProfile() {
		return mUserProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.mUserProfile = userProfile;
	}

	/**
	 * Joins the external storage root and this app's package name. For example, a root of /sdcard
	 * gives /sdcard/ followed by the package; nothing is created on disk.
	 */
	public String getDir() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getPath());
		sb.append("/");
		sb.append(AppApplication.getInstance().getPackageName());
		return sb.toString();
	}

	public Category getCategory() {
		return mCategory;
	}

	public void setCategory(Category category) {
		this.mCategory = category;
	}

}
