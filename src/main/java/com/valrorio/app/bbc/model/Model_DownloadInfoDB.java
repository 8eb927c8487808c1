/*
 * Contract for per-account storage of DownloadBroadcastInfo rows: save one, look one up by id,
 * list all, delete one and clear all. Every method can throw xUtils DbException.
 */
package com.valrorio.app.bbc.model;

import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;

import java.util.List;

import org.xutils.ex.DbException;

public interface Model_DownloadInfoDB {
    void saveDownloadBroadcastInfo(DownloadBroadcastInfo info) throws DbException;

    DownloadBroadcastInfo queryById(String id, String account) throws DbException;

    List<DownloadBroadcastInfo> queryAll(String account) throws DbException;

    void deleteById(String id, String account) throws DbException;

    void clearAll(String account) throws DbException;
}
