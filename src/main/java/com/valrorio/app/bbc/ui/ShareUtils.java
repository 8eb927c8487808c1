/*
 * Supplies the share targets: each call returns a new array holding WEIXIN and WEIXIN_CIRCLE from
 * the sharing library's SHARE_MEDIA enum.
 */
package com.valrorio.app.bbc.ui;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @desc : 分享工具
 */

public class ShareUtils {


    /** 获取选择分享类型
     *
     * @return 可分享的平台
     */
    public static SHARE_MEDIA[] getShareMedia(){
        SHARE_MEDIA[] medias = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        };
        return medias;
    }

}
