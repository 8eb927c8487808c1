package com.valrorio.app.bbc.presenter.record;

import com.valrorio.app.bbc.entity.ReadRecord;

import java.util.List;

/**
 * 阅读接口
 */
public interface Presenter_ReadRecord {

    /**
     * 查询所有阅读记录
     *
     * @param account 当前账号
     * @return
     */
    List<ReadRecord> queryAll(String account);

    /**
     * 保存阅读记录
     *
     * @param record
     */
    void saveRecord(ReadRecord record);

    /**
     * 是否为阅读记录
     *
     * @param broadId
     * @param account 当前账号
     * @return
     */
    boolean isRecord(String broadId, String account);

    /**
     * 获取阅读对象
     *
     * @param broadId
     * @param account 当前账号
     * @return
     */
    ReadRecord queryById(String broadId, String account);

    /**
     * Deletes every stored reading record for the given account.
     */
    void clear(String account);

    /**
     * 是否有阅读记录
     *
     * @param account 当前账号
     * @return
     */
    boolean hasRecord(String account);

    /**
     * 获取服务器记录时间
     *
     * @param account 当前账号
     * @return
     */
    String getRecordDate(String account);

}
