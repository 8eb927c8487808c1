/*
 * Login record for the signed-in user. UserID, Session, SignKey and the level fields are
 * read-only, while Nickname, HeadImage and Mobile have setters so those values can be updated in
 * place without replacing the record.
 */
package com.valrorio.app.bbc.data;

/**
 * 登录信息
 */
public class UserLogin {

	private String UserID;
	private String Session;
	private String SignKey;
	private String Nickname;
	private String HeadImage;
	private String LevelIcon;
	private String LevelDesc;
	private String Mobile;

	public String getUserID() {
		return UserID;
	}

	public String getSession() {
		return Session;
	}

	public String getSignKey() {
		return SignKey;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getLevelIcon() {
		return LevelIcon;
	}

	public String getLevelDesc() {
		return LevelDesc;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
}
