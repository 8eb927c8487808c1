/*
 * Maps rows of the readrecord table through xUtils annotations, linking a broadcast id and a
 * record time string to an account. Model_ReadRecordDB_Impl saves, queries and deletes these rows.
 */
package com.valrorio.app.bbc.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "readrecord")
public class ReadRecord {

    /**
     * Unlike PlayBroadcastInfo, this id column is not marked autoGen, and the class has no setter
     * or getter for it.
     */
    @Column(name = "_id", isId = true)
    private int id;

    @Column(name = "rec_broadid")
    private String mBroadcastId;

    /**
     * Held as a plain string; nothing in this class fixes its format.
     */
    @Column(name = "rec_time")
    private String mRecordTime;

    @Column(name = "account")
    private String account;


    public String getBroadcastId() {
        return mBroadcastId;
    }

    public void setBroadcastId(String mBroadcastId) {
        this.mBroadcastId = mBroadcastId;
    }

    public String getRecordTime() {
        return mRecordTime;
    }

    public void setRecordTime(String mRecordTime) {
        this.mRecordTime = mRecordTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
