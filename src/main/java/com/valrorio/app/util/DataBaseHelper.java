/*
 * Lazily creates a single SQLiteOpenHelper for version 1 of the database and defines the one
 * key-value table that DataBaseUtils reads and writes.
 */
package com.valrorio.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/** 单例对象 */
	private static DataBaseHelper mDataBaseHelper;
	/** 上下文对象 */
	private static Context		  mContext;
	/** 数据库名 */
	private static final String	  mDATABASENAME		= "dentistry.db";
	/** 数据库版本号 */
	private static int			  mDataBaseVersion	= 1;

	/**
	 * The super call reads the static context, so setContext must be called before the first
	 * getInstance. The helper keeps whatever context was set at that moment.
	 */
	private DataBaseHelper() {
		super(mContext, mDATABASENAME, null, mDataBaseVersion);
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public static DataBaseHelper getInstance() {
		if (mDataBaseHelper == null) {
			mDataBaseHelper = new DataBaseHelper();
		}
		return mDataBaseHelper;
	}

	/**
	 * 获取SQLiteDatabase对象
	 * 
	 * @return
	 */
	public static SQLiteDatabase getSqLiteDatabase() {
		return getInstance().getWritableDatabase();
	}

	/**
	 * 设置上下文
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the storage table with an autoincrement _id plus nameSpace, key and value
		// columns. SQLite does not enforce the varchar(32) lengths, and no unique constraint
		// covers nameSpace and key, so DataBaseUtils checks for an existing row before it inserts.
		String sql = "create table " + DataBaseUtils.TABLE_NAME + "(" 
					+ DataBaseUtils.COLUMN_ID + " integer primary key autoincrement"
					+ ", " + DataBaseUtils.COLUMN_NAMESPACE + " varchar(32)"
					+ ", " + DataBaseUtils.COLUMN_KEY + " varchar(32)"
					+ ", " + DataBaseUtils.COLUMN_VALUE + " varchar(32)"
					+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
