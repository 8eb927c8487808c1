/*
 * Stores reading records per user through the app-wide DbManager, which is taken from
 * ApplicationData when the singleton is first built. Lookups filter on the account column, plus
 * rec_broadid for a single record. Deletes first load the matching entities and then remove each
 * one. saveReadRecord inserts without checking for an existing record, so one user can hold
 * several records for the same broadcast.
 */
package com.valrorio.app.bbc.model.impl;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.entity.ReadRecord;
import com.valrorio.app.bbc.model.Model_ReadRecordDB;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class Model_ReadRecordDB_Impl implements Model_ReadRecordDB {

    private static Model_ReadRecordDB mModel;
    private DbManager dbManager;

    private Model_ReadRecordDB_Impl() {
        // Fetched once, so ApplicationData must already hold a DbManager when getInstance first
        // runs.
        dbManager = ApplicationData.getInstance().getDbManager();
    }

    public static Model_ReadRecordDB getInstance() {
        if (mModel == null) {
            mModel = new Model_ReadRecordDB_Impl();
        }
        return mModel;
    }


    @Override
    public void saveReadRecord(ReadRecord record) throws DbException {
        if (record == null) {
            // A null record becomes a DbException before reaching the manager, whereas the
            // download store skips a null without error.
            throw new DbException("数据不能为null");
        }
        dbManager.save(record);
    }

    @Override
    public void updateById(String id, ReadRecord record) {

    }

    @Override
    public ReadRecord queryById(String id, String user) throws DbException {
        // Both conditions must match; null comes back when the user has no record for that
        // broadcast.
        return dbManager.selector(ReadRecord.class)
                .where("account", "=", user)
                .and("rec_broadid", "=", id)
                .findFirst();
    }

    @Override
    public List<ReadRecord> queryAll(String user) throws DbException {
        // No ordering is applied, so records come back in whatever order the database returns.
        return dbManager.selector(ReadRecord.class)
                .where("account", "=", user)
                .findAll();
    }

    @Override
    public void deleteById(String id, String user) throws DbException {
        // Only the first match is removed when duplicates exist; with no match nothing is.
        ReadRecord record = queryById(id, user);
        if (record != null) {
            dbManager.delete(record);
        }
    }

    @Override
    public void clearAll(String user) throws DbException {
        List<ReadRecord> list = queryAll(user);
        // A null or empty list skips deletion, so clearing a user with no records does nothing.
        if (list != null && !list.isEmpty()) {
            for (ReadRecord record : list) {
                dbManager.delete(record);
            }
        }
    }
}
