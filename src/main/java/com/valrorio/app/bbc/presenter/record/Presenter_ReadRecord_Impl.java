/*
 * Passes read-record queries and writes for an account straight to the shared read-record database
 * model. Any DbException is printed, and a neutral value is returned instead of throwing.
 * isRecord, hasRecord and getRecordDate are built on queryById and queryAll, so a failed query
 * becomes false or an empty string.
 */
package com.valrorio.app.bbc.presenter.record;

import com.valrorio.app.bbc.entity.ReadRecord;
import com.valrorio.app.bbc.model.Model_ReadRecordDB;
import com.valrorio.app.bbc.model.impl.Model_ReadRecordDB_Impl;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 阅读接口实现
 */
public class Presenter_ReadRecord_Impl implements Presenter_ReadRecord {

    /**
     * Lazily created singleton; every caller shares one instance and one model.
     */
    private static Presenter_ReadRecord mPresenter;
    private Model_ReadRecordDB mModel;

    private Presenter_ReadRecord_Impl() {
        mModel = Model_ReadRecordDB_Impl.getInstance();
    }

    public static Presenter_ReadRecord getInstance() {
        if (mPresenter == null) {
            mPresenter = new Presenter_ReadRecord_Impl();
        }
        return mPresenter;
    }


    @Override
    public List<ReadRecord> queryAll(String account) {
        // Returns null, not an empty list, when the query fails; hasRecord and getRecordDate check
        // for both.
        List<ReadRecord> list = null;
        try {
            list = mModel.queryAll(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void saveRecord(ReadRecord record) {
        try {
            mModel.saveReadRecord(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRecord(String broadId, String account) {

        boolean result = false;
        // True only when a row for this broadcast and account was found; a database error reads as
        // false.
        ReadRecord rd = queryById(broadId, account);
        if (rd != null) {
            result = true;
        }
        return result;
    }

    @Override
    public ReadRecord queryById(String broadId, String account) {

        ReadRecord result = null;
        try {
            result = mModel.queryById(broadId, account);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void clear(String account) {
        try {
            mModel.clearAll(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasRecord(String account) {
        boolean result = false;

        List<ReadRecord> records = queryAll(account);
        if (records != null && !records.isEmpty()) {
            result = true;
        }
        return result;
    }

    @Override
    public String getRecordDate(String account) {
        String result = "";

        List<ReadRecord> records = queryAll(account);
        if (records != null && !records.isEmpty()) {
            // The first record's time is the account's record date. This is the same field that
            // init in the other implementation compares with the server day.
            result = records.get(0).getRecordTime();
        }
        return result;
    }

}
