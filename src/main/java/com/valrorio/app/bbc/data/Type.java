/*
 * Groups enums for the kinds of request and for the reader's theme, font size and loop mode.
 */
package com.valrorio.app.bbc.data;

public class Type {
	
	public enum RequestType{
		/**
		 * 收藏请求
		 */
		Collect,
		/**
		 * 书签请求
		 */
		Bookmark,
		
		/**
		 * 历史浏览请求
		 */
		History,
		
	}
	
	public enum ThemeType {
		Green,Blue,Orange
	}
	
	public enum FontType {
		Small,Middle,Big
	}
	
	public enum LoopType {
		NoLoop,SingleLoop,AllLoop
	}
	
}
