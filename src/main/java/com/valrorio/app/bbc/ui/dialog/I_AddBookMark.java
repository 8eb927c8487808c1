/*
 * Callback for adding a bookmark, invoked from the more-menu dialog.
 */
package com.valrorio.app.bbc.ui.dialog;

public interface I_AddBookMark {

	/**
	 * 添加书签接口
	 */
	void addBookMark();
}
