/*
 * Maps rows of the bbc_pausemusicinfo table through xUtils annotations, each recording a progress
 * value for one broadcast under one account. Model_PauseInfoDB_Impl creates these entities, looks
 * them up by broadcast and account, and deletes them.
 */
package com.valrorio.app.bbc.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 播放广播的暂停信息
 */
@Table(name = "bbc_pausemusicinfo")
public class PlayBroadcastInfo {


    /**
     * Generated row id; updatePauseInfo reuses the stored row's id, so saveOrUpdate updates it.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int id;

    /**
     * The column is named boradcastid, and the selectors in Model_PauseInfoDB_Impl filter on that
     * exact name, so renaming it means changing those queries too.
     */
    @Column(name = "boradcastid")
    private String BroadCastId;
    @Column(name = "progress")
    private int progress;
    /**
     * Scopes each row to a user; every query in Model_PauseInfoDB_Impl filters on this column.
     */
    @Column(name = "account")
    private String account;

    public String getBroadCastId() {
        return BroadCastId;
    }

    public void setBroadCastId(String broadCastId) {
        BroadCastId = broadCastId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
