/*
 * Reports network connectivity through ConnectivityManager, whose network queries need the
 * ACCESS_NETWORK_STATE permission.
 */
package com.valrorio.app.bbc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 检查WIFI是否可用
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without Wi-Fi gets null here, which counts as not connected.
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only the CONNECTED state counts, so a network that is still connecting gives false.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }

        return false;
    }

    /**
     * 检查网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();

        // Any one network in the CONNECTED state is enough; a null or empty list gives false.
        if (networkInfoList != null && networkInfoList.length != 0) {
            for (NetworkInfo info : networkInfoList) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

}
