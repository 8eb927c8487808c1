/*
 * Describes one content entry in a list: id, title, Litpic, publish date, description, media URL,
 * collection marker, counts and category. Every field is a string, including the counts, so
 * callers parse numeric values themselves. ContentItemBookmark and ContentItemHistory override the
 * IsCollection accessors to use their own Collection field, so for them this class's IsCollection
 * stays unset.
 */
package com.valrorio.app.bbc.data;

public class ContentItem {
	private String Id;
	private String Title;
	private String Litpic;
	private String Pubdate;
	private String Description;
	private String Mediaurl;
	private String IsCollection;
	private String CommentCount;
	private String cateName;
	private String cateId;
	private String ReadCount;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLitpic() {
		return Litpic;
	}

	public void setLitpic(String litpic) {
		Litpic = litpic;
	}

	public String getPubdate() {
		return Pubdate;
	}

	public void setPubdate(String pubdate) {
		Pubdate = pubdate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getMediaurl() {
		return Mediaurl;
	}

	public void setMediaurl(String mediaurl) {
		Mediaurl = mediaurl;
	}

	/**
	 * Read the marker through this method, not the field, because both subclasses redirect it.
	 */
	public String getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(String isCollection) {
		IsCollection = isCollection;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

}
