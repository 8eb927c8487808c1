/*
 * Read-only profile data: end date, level icon and name as strings, plus a PaymentInfo list that
 * stays null unless filled.
 */
package com.valrorio.app.bbc.data;

import java.util.List;

/**
 * 用户资料
 */
public class UserProfile {

	private String BuyEndDate;
	private String LevelIcon;
	private String LevelName;
	private List<PaymentInfo> PayInfo;

	public String getBuyEndDate() {
		return BuyEndDate;
	}

	public String getLevelIcon() {
		return LevelIcon;
	}

	public String getLevelName() {
		return LevelName;
	}

	public List<PaymentInfo> getPayInfo() {
		return PayInfo;
	}
}
