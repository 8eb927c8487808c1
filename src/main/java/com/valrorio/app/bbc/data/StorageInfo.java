/*
 * Immutable row of namespace, key and value, all fixed by the constructor and only read
 * afterwards.
 */
package com.valrorio.app.bbc.data;

/**
 * storage 表的一行
 */
public class StorageInfo {

	private String mNameSpace;
	private String mKey;
	private String mValue;

	public StorageInfo(String nameSpace, String key, String value) {
		this.mNameSpace = nameSpace;
		this.mKey = key;
		this.mValue = value;
	}

	public String getNameSpace() {
		return mNameSpace;
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}
}
