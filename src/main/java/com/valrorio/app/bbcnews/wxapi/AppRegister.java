/*
 * Registers the WeChat app id, read from the shared ApplicationData singleton, with a newly
 * created WeChat API object whenever a broadcast arrives.
 */
package com.valrorio.app.bbcnews.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.util.L;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is only printed, so a failed lookup or registration still lets the
		// receiver return normally.
		try {
			String appId = ApplicationData.getInstance().getWXAppId();
			L.i("appid",appId);
	        if(appId!=null){
	        	IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
	        	msgApi.registerApp(appId);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
