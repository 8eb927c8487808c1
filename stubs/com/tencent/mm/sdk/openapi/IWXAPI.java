/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves: the API
 * object that registers the app and sends requests to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
