package com.valrorio.app.bbc.data;

/**
 * ApplicationData starts with Dayly as the current value.
 */
public enum ReadType {
		/**
		 * 每月首次登录弹出广告
		 */
		Monthly,
		/**
		 * 首次登录
		 */
		Initializa,
		
		/**
		 * 每日登录弹出广告
		 */
		Dayly,
		
		/**
		 * 已经阅读过了
		 */
		Readed
		
	}
