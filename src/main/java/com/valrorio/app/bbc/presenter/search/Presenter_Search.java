package com.valrorio.app.bbc.presenter.search;

import java.util.List;

/**
 * 搜索记录操作
 */
public interface Presenter_Search {

    /**
     * 获取搜索历史记录
     *
     * @return
     */
    List<String> getSearchHistory();

    /**
     * 保存搜索历史记录
     *
     * @param searchWord
     */
    void saveSearchWord(String searchWord);

    /**
     * 清空历史记录
     */
    void clearSearchHistory();
}
