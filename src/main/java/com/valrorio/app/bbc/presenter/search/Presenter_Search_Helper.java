/*
 * Gives callers the shared search-history presenter through its interface type only.
 */
package com.valrorio.app.bbc.presenter.search;

/**
 * 搜索助手
 */
public class Presenter_Search_Helper {

    /**
     * 获取搜索对象
     *
     * @return
     */
    public static Presenter_Search getPresenter() {
        return Presenter_Search_Impl.getInstance();
    }
}
