/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves. There is no
 * WeChat app here: registration is remembered, and a request is never delivered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static String sRegisteredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                sRegisteredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Returns false, unlike WeChat's SDK, which delivers it.
                return false;
            }
        };
    }

    /** The app id last registered in this process. */
    public static String getRegisteredAppId() {
        return sRegisteredAppId;
    }
}
