/*
 * Declares the single callback through which a view receives loaded content items.
 */
package com.valrorio.app.bbc.ui.find;

import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.ui.Common_Ui;

import java.util.List;

public interface B00_View extends Common_Ui {

	/**
	 * 加载内容
	 * @param list
	 */
	void setContentList(List<ContentItem> list);
}
