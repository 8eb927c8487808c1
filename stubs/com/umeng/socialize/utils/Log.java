/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no package registry serves: its log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
