/*
 * Filter option built with a number, an id string and display text; the number has no getter here.
 */
package com.valrorio.app.bbc.data;

/**
 * 筛选项
 */
public class FilterData {

	private int mNum;
	private String mIdStr;
	private String mText;

	public FilterData(int num, String id, String text) {
		this.mNum = num;
		this.mIdStr = id;
		this.mText = text;
	}

	public String getIdStr() {
		return mIdStr;
	}

	public String getText() {
		return mText;
	}
}
