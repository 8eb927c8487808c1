/*
 * Plain holder for one broadcast's detail: the media and image references, the body with its
 * translation and annotation, a collect flag and a comment count.
 */
package com.valrorio.app.bbc.data;

public class BroadcastDetail {

	private String Id;
	private String Images;
	private String Mediaurl;
	private String Body; // 原文
	private String Translation; // 翻译
	private String Annotation; // 注解
	/**
	 * An int, so a detail whose flag was never set reads as 0.
	 */
	private int CollectFlag;
	/**
	 * Held as a string, unlike the collect flag, so callers must parse it before doing arithmetic
	 * with it.
	 */
	private String CommentCount;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getMediaurl() {
		return Mediaurl;
	}

	public void setMediaurl(String mediaurl) {
		Mediaurl = mediaurl;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getTranslation() {
		return Translation;
	}

	public void setTranslation(String translation) {
		Translation = translation;
	}

	public String getAnnotation() {
		return Annotation;
	}

	public void setAnnotation(String annotation) {
		Annotation = annotation;
	}

	public int getCollectFlag() {
		return CollectFlag;
	}

	public void setCollectFlag(int collectFlag) {
		CollectFlag = collectFlag;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

}
