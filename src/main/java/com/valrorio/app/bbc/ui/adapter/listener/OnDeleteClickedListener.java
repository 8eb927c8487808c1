/*
 * Callback reporting which content item's delete button was tapped.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

import com.valrorio.app.bbc.data.ContentItem;

public abstract interface OnDeleteClickedListener extends AbsAdapterListener{
	
	/**
	 * 点击删除按钮
	 */
	public void onDeleteClicked(ContentItem item);
	
}
