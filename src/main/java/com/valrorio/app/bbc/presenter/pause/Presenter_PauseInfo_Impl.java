package com.valrorio.app.bbc.presenter.pause;

import com.valrorio.app.bbc.entity.PlayBroadcastInfo;
import com.valrorio.app.bbc.model.Model_PauseInfoDB;
import com.valrorio.app.bbc.model.impl.Model_PauseInfoDB_Impl;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * A lazily created singleton that wraps the pause-info database model. Each save clears the
 * account's records first, and getPauseInfo returns the first of any remaining records.
 * DbException is never propagated: it is printed, and the operation then quietly does nothing or
 * returns null.
 */
public class Presenter_PauseInfo_Impl implements Presenter_PauseInfo {

    private Model_PauseInfoDB mModel;

    private static Presenter_PauseInfo_Impl mPresenter;

    private Presenter_PauseInfo_Impl() {
        mModel = Model_PauseInfoDB_Impl.getInstance();
    }

    /**
     * Created on the first call and reused after that; the constructor fetches the model's own
     * singleton.
     */
    public static Presenter_PauseInfo_Impl getInstance() {
        if (mPresenter == null) {
            mPresenter = new Presenter_PauseInfo_Impl();
        }
        return mPresenter;
    }

    @Override
    public void savePauseInfo(String broadCastId, int progress, String userAccount) {
        try {
            // Clearing first makes a save replace the account's stored pause info rather than add
            // to it. If clearAll throws, the new record is not saved.
            mModel.clearAll(userAccount);
            mModel.savePauseInfo(broadCastId, progress, userAccount);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String userAccount) {
        try {
            mModel.clearAll(userAccount);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PlayBroadcastInfo getPauseInfo(String userAccount) {
        try {
            List<PlayBroadcastInfo> list = mModel.queryAll(userAccount);
            // A null list, an empty list and a database error all return null, so callers cannot
            // tell them apart.
            if (list == null || list.isEmpty()) {
                return null;
            } else {
                return list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


}
