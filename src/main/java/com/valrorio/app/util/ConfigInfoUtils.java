/*
 * Filters a list of ConfigData records down to those whose type equals a given type ID. The
 * TYPE_ID constants name the known types, such as the gift packs, app ID, VIP rights, filters and
 * preset bookmarks.
 */
package com.valrorio.app.util;

import android.text.TextUtils;

import com.valrorio.app.bbc.data.ConfigInfo.ConfigData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigInfoUtils {
    /** 初始化礼包 */
    public static final String TYPE_ID_GIFT_INITIALIZE = "1";
    /** 每日礼包 */
    public static final String TYPE_ID_GIFT_DAYLY = "2";
    /** APP ID */
    public static final String TYPE_ID_APPID = "3";
    /** VIP权益 */
    public static final String TYPE_ID_VIP_RIGHT = "4";
    /** 过滤条件 */
    public static final String TYPE_ID_FILTER = "5";
    /** 网址预设收藏 */
    public static final String TYPE_ID_BOOKMARK = "6";

    /**
     * 根据typeId从指定数据源中获取符合条件的数据源
     *
     * @param datas
     * @param typeId
     * @return
     */
    public static List<ConfigData> getConfigDatas(List<ConfigData> datas, String typeId) {
        List<ConfigData> configDatas = null;

        // A null or empty list, or an empty type ID, yields Collections.emptyList(), which is
        // immutable, so callers must not add to the result; otherwise a new ArrayList is returned,
        // which may be empty.
        if (datas != null && !datas.isEmpty() && !TextUtils.isEmpty(typeId)) {
            configDatas = new ArrayList<ConfigData>();
            for (ConfigData data : datas) {
                // Calling equals on typeId, known to be non-empty here, means a record with a null
                // type is skipped instead of throwing.
                if (typeId.equals(data.getType())) {
                    configDatas.add(data);
                }
            }
        } else {
            configDatas = Collections.emptyList();
        }

        return configDatas;
    }
}
