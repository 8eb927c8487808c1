/*
 * Reads the device MAC address through the Wi-Fi system service and its current connection info. A
 * missing WifiManager or WifiInfo becomes an Exception with a message. Otherwise the method
 * returns whatever string WifiInfo reports, null included.
 */
package com.valrorio.app.bbc.model.impl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valrorio.app.bbc.model.Model_GetMacAddress;

public class Model_GetMacAddress_Impl implements Model_GetMacAddress {

    /**
     * 获取Mac地址
     */
    @Override
    public String getMacAddress(Context context) throws Exception {
        String macSerial = null;
        // getSystemService can return null when the service is unavailable, and the check below
        // turns that into an exception.
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 获取mac地址
        if (wifiMgr == null) {
            throw new Exception("WifiManager is null");
        }
        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info == null) {
            throw new Exception("WifiInfo is null");
        }
        macSerial = info.getMacAddress();

        return macSerial;
    }
}
