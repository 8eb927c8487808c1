/*
 * Argument-free callback signalling that a side swipe has opened.
 */
package com.valrorio.app.bbc.ui.adapter.listener;

public interface OnSwipeOpenListener extends AbsAdapterListener{
	
	/**
	 * 侧滑已打开
	 */
	public void onSwipeOpen();

}
