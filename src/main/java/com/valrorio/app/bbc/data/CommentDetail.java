/*
 * Read-only holder of one comment's display fields, all strings: HeadImage, LevelIcon, Nickname,
 * AddTime and Content.
 */
package com.valrorio.app.bbc.data;

/**
 * 评论
 */
public class CommentDetail {

	private String HeadImage;
	private String LevelIcon;
	private String Nickname;
	private String AddTime;
	private String Content;

	public String getHeadImage() {
		return HeadImage;
	}

	public String getLevelIcon() {
		return LevelIcon;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getContent() {
		return Content;
	}
}
