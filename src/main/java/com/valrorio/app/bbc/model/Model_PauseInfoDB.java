/*
 * Contract for per-account playback pause records stored as PlayBroadcastInfo: save, update,
 * delete one, clear, and query one or all. Every method can throw DbException.
 */
package com.valrorio.app.bbc.model;

import com.valrorio.app.bbc.entity.PlayBroadcastInfo;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * savePauseInfo and updatePauseInfo take the same arguments, but in Model_PauseInfoDB_Impl only
 * updatePauseInfo reuses an existing row, while savePauseInfo always inserts.
 */
public interface Model_PauseInfoDB {
    /**
     * 保存暂停信息
     */
    void savePauseInfo(String boradcastId, int progress,String account) throws DbException;

    /**
     * 更新暂停信息
     */
    void updatePauseInfo(String boradcastId, int progress,String account) throws DbException;

    /**
     * 删除暂停信息
     */
    void deleteById(String id,String account) throws DbException;

    /**
     * 清空
     */
    void clearAll(String account) throws DbException;

    /**
     * 查找信息
     */
    PlayBroadcastInfo queryById(String id,String account) throws DbException;


    /**
     * 查询所有
     */
    List<PlayBroadcastInfo> queryAll(String account) throws DbException;

}
