/*
 * Read-only update reply holding the NeedUpdate flag and DownloadUrl, both kept as strings.
 */
package com.valrorio.app.bbc.data;

/**
 * 版本更新，NeedUpdate 为 "1" 时需要更新
 */
public class UpdateInfo {

	private String NeedUpdate;
	private String DownloadUrl;

	public String getNeedUpdate() {
		return NeedUpdate;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}
}
