/*
 * Initializes app-wide modules once at process start: xUtils, the shared database handle, context
 * holders for helpers, theme settings, update checking and the crash log. The static instance is
 * assigned before anything else, so code run later in onCreate can already reach the Application
 * through getInstance.
 */
package com.valrorio.app;

import android.app.Application;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.util.CheckUpdateUtil;
import com.valrorio.app.util.CrashHandler;
import com.valrorio.app.util.DataBaseHelper;
import com.valrorio.app.util.PhoneInfo;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用入口：初始化各个模块
 */
public class AppApplication extends Application {

	private static AppApplication sInstance;

	public static AppApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		x.Ext.init(this);
		try {
			// A DbException is only printed, so setDbManager is not called and startup still goes
			// on.
			ApplicationData.getInstance().setDbManager(x.getDb(new DbManager.DaoConfig().setDbName("bbc.db").setDbVersion(1)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		DataBaseHelper.setContext(this);
		PhoneInfo.setContext(this);
		ThemeUtils.init(this);
		CheckUpdateUtil.getInstance().setContext(this);
		// Runs last; the crash log folder is a "log" subfolder of the directory ApplicationData
		// reports.
		CrashHandler.getInstance().init(ApplicationData.getInstance().getDir() + "/log");
	}
}
