/*
 * Carries the comment count the server returns, kept as a string.
 */
package com.valrorio.app.bbc.data;

/**
 * 留言评论数量 应答
 * 
 * 
 */
public class CommentResponse {

	private String CommentCount;

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
}
