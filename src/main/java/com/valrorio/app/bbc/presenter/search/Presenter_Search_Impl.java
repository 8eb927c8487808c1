/*
 * Keeps up to ten recent search words, newest first, in an in-memory list mirrored to StorageUtil.
 * Reads reload the list from storage, and every change writes the whole list back.
 */
package com.valrorio.app.bbc.presenter.search;

import com.valrorio.app.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录保存
 */
public class Presenter_Search_Impl implements Presenter_Search {

    private static Presenter_Search_Impl mPresenter;

    private List<String> mHistorys;

    private Presenter_Search_Impl() {
        mHistorys = new ArrayList<>();
        queryHistory();
    }

    public static Presenter_Search getInstance() {
        if (mPresenter == null) {
            mPresenter = new Presenter_Search_Impl();
        }
        return mPresenter;
    }

    @Override
    public List<String> getSearchHistory() {
        // Reloads before returning and hands out the internal list itself, so callers see later
        // changes to it.
        queryHistory();
        return mHistorys;
    }

    @Override
    public void saveSearchWord(String searchWord) {
        if (!mHistorys.contains(searchWord)) {
            // A new word at ten entries drops index 9, the oldest, so the size stays ten. A known
            // word is moved to the front instead, so [a, b, c] plus b gives [b, a, c].
            if (mHistorys.size() >= 10) {
                mHistorys.remove(9);
            }
            mHistorys.add(0, searchWord);
        } else {
            int index = mHistorys.indexOf(searchWord);
            mHistorys.remove(index);
            mHistorys.add(0, searchWord);
        }

        StorageUtil.saveSearchHistory(mHistorys);
    }

    @Override
    public void clearSearchHistory() {
        mHistorys.clear();
        StorageUtil.removeSearchHistory();
    }

    private void queryHistory() {
        mHistorys.clear();
        List<String> searchHistory = StorageUtil.getSearchHistory();
        if (searchHistory != null && !searchHistory.isEmpty()) {
            mHistorys.addAll(searchHistory);
        }
    }

}
