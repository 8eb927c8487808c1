package com.valrorio.app.bbc.model;

import android.content.Context;

/**
 * 获取本机mac信息
 */
public interface Model_GetMacAddress {

    /**
     * 获取Mac地址
     */
    String getMacAddress(Context context) throws Exception;

}
