/*
 * Contract for per-user ReadRecord storage: save, update, look up by broadcast id, list, delete
 * one and clear all.
 */
package com.valrorio.app.bbc.model;

import com.valrorio.app.bbc.entity.ReadRecord;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * updateById is the only method that declares no DbException and takes no user argument.
 */
public interface Model_ReadRecordDB {
    /**
     * 保存阅读记录
     */
    void saveReadRecord(ReadRecord record) throws DbException;

    /**
     * 根据id更新数据
     */
    void updateById(String id, ReadRecord record);

    /**
     * 根据id查找数据
     */
    ReadRecord queryById(String id, String user) throws DbException;

    /**
     * 查找所有的数据
     */
    List<ReadRecord> queryAll(String user) throws DbException;

    /**
     * 根据id删除数据
     */
    void deleteById(String id, String user) throws DbException;

    /**
     * 清空阅读记录
     */
    void clearAll(String user) throws DbException;
}
