/*
 * Base class for the mine-section fragments. Once the activity is created it runs the three
 * subclass hooks in a fixed order: data first, then view, then events, so views and listeners can
 * rely on prepared data.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;

import com.valrorio.app.bbc.base.fragment.UsualFragment;

public abstract class E00_AbMineFragment extends UsualFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 设置界面
     */
    protected abstract void initView();
    /**
     * 设置事件
     */
    protected abstract void setEvent();
}
