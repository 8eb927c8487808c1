/*
 * Stores playback progress per broadcast and account as PlayBroadcastInfo rows through the
 * app-wide DbManager. savePauseInfo always inserts a new row. updatePauseInfo writes over the
 * first matching row and inserts only when none exists. Deleting and clearing reuse queryById and
 * queryAll, so every lookup shares the boradcastid and account column names.
 */
package com.valrorio.app.bbc.model.impl;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.entity.PlayBroadcastInfo;
import com.valrorio.app.bbc.model.Model_PauseInfoDB;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class Model_PauseInfoDB_Impl implements Model_PauseInfoDB {

    private static Model_PauseInfoDB db;
    /**
     * Static here, unlike the manager fields in the other stores; the private constructor assigns
     * it, and that constructor runs once, when the singleton is created.
     */
    private static DbManager dbManager;

    private Model_PauseInfoDB_Impl() {
        dbManager = ApplicationData.getInstance().getDbManager();
    }

    public static Model_PauseInfoDB getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (db == null) db = new Model_PauseInfoDB_Impl();
        return db;
    }

    @Override
    public void savePauseInfo(String boradcastId, int progress, String account) throws DbException {
        PlayBroadcastInfo info = new PlayBroadcastInfo();
        info.setBroadCastId(boradcastId);
        info.setProgress(progress);
        info.setAccount(account);
        // save inserts unconditionally, so calling this twice for the same broadcast and account
        // leaves two rows, and queryById then sees only the first.
        dbManager.save(info);
    }

    @Override
    public void updatePauseInfo(String boradcastId, int progress, String account) throws DbException {

        // An existing row for the broadcast and account keeps its id, so it is updated in place.
        PlayBroadcastInfo info = queryById(boradcastId, account);
        // With no stored row, a fresh entity is built; its autoGen id is unset, so saveOrUpdate
        // inserts it.
        if (info == null) {
            info = new PlayBroadcastInfo();
        }
        info.setBroadCastId(boradcastId);
        info.setProgress(progress);
        info.setAccount(account);
        // Example: updating progress 30 and then 90 for the same broadcast and account leaves one
        // row holding 90 and keeping the id it got on insert.
        dbManager.saveOrUpdate(info);
    }

    @Override
    public void deleteById(String id, String account) throws DbException {
        // Removes only the first row matching broadcast and account; saves may leave more than
        // one. With no row nothing is deleted.
        PlayBroadcastInfo info = queryById(id, account);
        if (info != null) {
            dbManager.delete(info);
        }
    }

    @Override
    public void clearAll(String account) throws DbException {
        List<PlayBroadcastInfo> infoList = queryAll(account);
        // A null or empty result simply skips the deletion loop.
        if (infoList != null && !infoList.isEmpty()) {
            for (PlayBroadcastInfo info : infoList) {
                dbManager.delete(info);
            }
        }
    }

    @Override
    public PlayBroadcastInfo queryById(String id, String account) throws DbException {
        // Matches the boradcastid column exactly as PlayBroadcastInfo declares it; both the id and
        // the account conditions must hold, and null comes back when nothing matches.
        return dbManager.selector(PlayBroadcastInfo.class)
                .where("boradcastid", "=", id)
                .and("account", "=", account)
                .findFirst();
    }

    @Override
    public List<PlayBroadcastInfo> queryAll(String account) throws DbException {
        // Returns every pause row for the account in no specified order.
        return dbManager.selector(PlayBroadcastInfo.class).where("account", "=", account).findAll();
    }
}
