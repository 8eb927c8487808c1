/*
 * Implements download-record storage over the app-wide xUtils DbManager, which is taken from
 * ApplicationData when the singleton is first built. Every query filters on account; queryById
 * adds the broadcast id, and queryAll sorts by download time. deleteById and clearAll first run
 * those queries and then delete each entity returned, so they rely on the same column names.
 */
package com.valrorio.app.bbc.model.impl;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class Model_DownloadInfoDB_Impl implements Model_DownloadInfoDB {

    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static Model_DownloadInfoDB db;
    private DbManager dbManager = null;

    private Model_DownloadInfoDB_Impl() {
        // The manager is fetched only once, so ApplicationData must already hold a DbManager when
        // getInstance first runs.
        dbManager = ApplicationData.getInstance().getDbManager();
    }

    public static Model_DownloadInfoDB getInstance() {
        if (db == null) db = new Model_DownloadInfoDB_Impl();
        return db;
    }

    @Override
    public void saveDownloadBroadcastInfo(DownloadBroadcastInfo info) throws DbException {
        // A null info is silently ignored; nothing is saved and no exception is raised.
        if (info != null) {
            dbManager.save(info);
        }
    }

    @Override
    public DownloadBroadcastInfo queryById(String id, String account) throws DbException {
        WhereBuilder wb_ac = WhereBuilder.b("account", " = ", account);
        // Filters on a broadcastid column; the two builders are joined with and, so both account
        // and id must match.
        WhereBuilder wb_id = WhereBuilder.b("broadcastid", " = ", id);

        // findFirst yields null when no row matches, which deleteById relies on.
        return dbManager.selector(DownloadBroadcastInfo.class)
                .where(wb_ac).and(wb_id)
                .findFirst();
    }

    @Override
    public List<DownloadBroadcastInfo> queryAll(String account) throws DbException {
        WhereBuilder wb_ac = WhereBuilder.b("account", " = ", account);
        // Passing true to orderBy sorts descending, so the newest download time comes first.
        return dbManager.selector(DownloadBroadcastInfo.class).where(wb_ac).orderBy("downloadtime", true).findAll();
    }

    @Override
    public void deleteById(String id, String account) throws DbException {
        // Deletes the row found by queryById, so removal is limited to this user's record for that
        // broadcast; with no record nothing is deleted.
        DownloadBroadcastInfo info = queryById(id, account);
        if (info != null) {
            dbManager.delete(info);
        }
    }

    @Override
    public void clearAll(String account) throws DbException {
        List<DownloadBroadcastInfo> list = queryAll(account);
        // Each matching row is removed with its own delete call.
        for (DownloadBroadcastInfo info : list) {
            dbManager.delete(info);
        }
    }
}
