/*
 * Stores string values under a (nameSpace, key) pair in the storage table, acting as a small
 * persistent map. A write first tests for an existing row with isExist, then either updates the
 * value in place or inserts a new row. A read falls back to a caller-supplied default when no row
 * exists. All methods share one writable database, which is opened through DataBaseHelper when the
 * class is loaded, so the helper's context must already be set.
 */
package com.valrorio.app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrorio.app.bbc.data.StorageInfo;

/**
 * 数据库操作版本类
 */
public class DataBaseUtils {
	/** 获取数据库操作对象 */
	public static SQLiteDatabase mSqLiteDatabase = DataBaseHelper.getSqLiteDatabase();
	/** 表单名 */
	public static final String TABLE_NAME = "storage";
	/** ID域的名字 */
	public static final String COLUMN_ID = "_id";
	/** NameSpace域的名字 */
	public static final String COLUMN_NAMESPACE = "nameSpace";
	/** key域的名字 */
	public static final String COLUMN_KEY = "key";
	/** value域的名字 */
	public static final String COLUMN_VALUE = "value";

	/**
	 * 增加或更新 storage 表
	 * 
	 * @param storageInfo 存储对象
	 */
	public static void putStorgeInfoIntoDataBase(StorageInfo storageInfo) {
		// Calling this twice with the same pair leaves one row holding the later value, because
		// the second call goes through update.
		if (isExist(storageInfo.getNameSpace(), storageInfo.getKey())) {
			// 更新
			update(storageInfo);
		} else {
			// 插入
			insert(storageInfo);
		}
	}

	/**
	 * 获取 StorageInfo 对象，不存在时使用默认值
	 * 
	 * @return StorageInfo
	 */
	public static StorageInfo getStorageInfo(String nameSpace, String key, String defValue) {
		StorageInfo storageInfo = null;
		// A found key costs two queries, one to count and one to read; defValue is used only when
		// no row matches.
		if (isExist(nameSpace, key)) {
			String value = getValue(nameSpace, key);
			storageInfo = new StorageInfo(nameSpace, key, value);
		} else {
			storageInfo = new StorageInfo(nameSpace, key, defValue);
		}
		return storageInfo;
	}
	
	/**
	 * 根据NamespaceAndKey删除缓存的数据
	 * @param namespace
	 * @param key
	 */
	public static void removeStorageInfoByNameSpaceAndKey(String namespace, String key) {
		if (isExist(namespace, key)) {
			deleteStorageInfo(namespace, key);
		}
	}

	/**
	 * 清除某个namespace所有的缓存
	 *
	 * @param nameSpace
	 */
	public static void clearStoragerByNameSpace(String nameSpace) {
		String where = COLUMN_NAMESPACE + " = ?";
		String[] whereValue = { nameSpace };
		// Deletes every row in the namespace in one statement; a namespace with no rows deletes
		// nothing.
		mSqLiteDatabase.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 删除StorageInfo对象
	 * 
	 */
	private static void deleteStorageInfo(String namespace, String key) {
		String where = COLUMN_NAMESPACE + " = ? and " + COLUMN_KEY + " = ?";
		String[] whereValue = { namespace, key };
		mSqLiteDatabase.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 判断数据库中是否存在storageInfo对象 key 和 NameSpace
	 * 
	 * @param nameSpace
	 * @param key
	 * @return
	 */
	private static boolean isExist(String nameSpace, String key) {
		String where = COLUMN_NAMESPACE + " = ? and " + COLUMN_KEY + " = ?";
		String[] whereValue = { nameSpace, key };
		// Asks SQLite for count(_id) instead of the rows, so the aggregate always yields exactly
		// one row, which is why moveToNext is not checked. The column is then looked up by the
		// same count(_id) expression.
		Cursor cursor = mSqLiteDatabase.query(TABLE_NAME, new String[] { "count(" + COLUMN_ID + ")" }, where, whereValue, null, null, null);
		cursor.moveToNext();
		int count = cursor.getInt(cursor.getColumnIndex("count(" + COLUMN_ID + ")"));
		cursor.close();
		L.i("count", count + "");
		return count > 0;
	}

	/**
	 * 插入storageInfo对象
	 * 
	 * @param storageInfo
	 */
	private static void insert(StorageInfo storageInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_NAMESPACE, storageInfo.getNameSpace());
		contentValues.put(COLUMN_KEY, storageInfo.getKey());
		contentValues.put(COLUMN_VALUE, storageInfo.getValue());
		// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails; here it is
		// only logged.
		Long id = mSqLiteDatabase.insert(TABLE_NAME, null, contentValues);
		L.i("id", id + "");
	}

	/**
	 * 找到key 和 nameSpace 一样的，更新值 存在才会被更新
	 * 
	 * @param storageInfo
	 */
	private static void update(StorageInfo storageInfo) {
		ContentValues contentValues = new ContentValues();
		// Only the value column is written, and every row matching the pair is updated.
		contentValues.put(COLUMN_VALUE, storageInfo.getValue());
		String where = COLUMN_NAMESPACE + " = ? and " + COLUMN_KEY + " = ?";
		String[] whereValue = { storageInfo.getNameSpace(), storageInfo.getKey() };
		mSqLiteDatabase.update(TABLE_NAME, contentValues, where, whereValue);
	}

	/**
	 * 根据nameSpace和key 获取value
	 * @param nameSpace
	 * @param key
	 * @return
	 */
	private static String getValue(String nameSpace, String key) {
		String where = COLUMN_NAMESPACE + " = ? and " + COLUMN_KEY + " = ?";
		String[] whereValue = { nameSpace, key };
		// If several rows share the pair, the value comes from the first row the cursor returns.
		Cursor cursor = mSqLiteDatabase.query(TABLE_NAME, null, where, whereValue, null, null, null);
		cursor.moveToNext();
		String value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
		cursor.close();
		return value;
	}
}
