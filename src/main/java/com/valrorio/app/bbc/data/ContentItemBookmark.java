/*
 * Bookmark entry whose collection marker lives in its own Collection field; both accessor names
 * share that one value.
 */
package com.valrorio.app.bbc.data;

public class ContentItemBookmark extends ContentItem {

	private String Collection;

	public String getCollection() {
		return Collection;
	}

	public void setCollection(String collection) {
		Collection = collection;
	}

	@Override
	public String getIsCollection() {
		return getCollection();
	}

	@Override
	public void setIsCollection(String isCollection) {
		setCollection(isCollection);
	}
}
