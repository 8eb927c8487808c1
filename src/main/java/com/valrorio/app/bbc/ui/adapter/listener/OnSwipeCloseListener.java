/*
 * Argument-free callback signalling that a side swipe has closed.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

public interface OnSwipeCloseListener extends AbsAdapterListener{
	
	/**
	 * 侧滑已关闭
	 */
	public void onSwipeClose();

}
