package com.valrorio.app.bbc.presenter.record;

/**
 * 阅读记录接口2
 */
public interface Presenter_ReadRecord2 {

    /**
     * 能否阅读
     *
     * @param broadId 这一期Id
     * @param userId  用户Id
     * @return
     */
    boolean canRead(String broadId, String userId);

    /**
     * 阅读
     *
     * @param broadId 广播Id
     * @param userId  用户Id
     */
    void read(String broadId, String userId);

    /**
     * 初始化
     */
    void init(String userId);

}
