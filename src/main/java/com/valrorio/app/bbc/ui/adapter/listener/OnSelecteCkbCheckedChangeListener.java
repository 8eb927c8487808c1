package com.valrorio.app.bbc.ui.adapter.listener;

/**
 * 按钮的选择状态变化监听器
 */
public interface OnSelecteCkbCheckedChangeListener extends AbsAdapterListener {

	/**
	 * 全部选中了
	 */
	public void onAllSelected();

	/**
	 * 取消了全部选中
	 */
	public void onDisSelectAll();

}
