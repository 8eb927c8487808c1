/*
 * Reports device, locale, app package and network details, mostly as strings. Methods that need a
 * Context read the static one given to setContext, so that call must come first. The country, time
 * zone, build and SD card methods do not use it. Package and metadata lookups catch their
 * exceptions and fall back to empty, zero or null, while the telephony and Wi-Fi lookups catch
 * nothing. The MAC address is cached in a static field once it is read or set.
 */
package com.valrorio.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class PhoneInfo {

    /**
     * Static and shared by all callers; it stays null until setContext runs.
     */
    protected static Context context;
    public static void setContext(Context cxt){
        context = cxt;
    }

    protected static String mac;




    public static String getLanguage(){
        // Takes the language from the Context's resource configuration, while getCountry reads the
        // JVM default locale. The two can differ if the app's configuration was changed.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public static String getCountry(){
        return Locale.getDefault().getCountry();
    }


    public static int getTimeZone(){
        TimeZone tz = TimeZone.getDefault();
        int offsetMillis = tz.getRawOffset();
        // Uses the raw offset, which leaves out daylight saving, and integer division drops any
        // fraction. A +5:30 zone gives 19800000 ms, which becomes 5. Negative zones truncate
        // toward zero, so -3:30 gives -3.
        return offsetMillis/1000/60/60;
    }

    public static String getTimeZoneName(){
        return TimeZone.getDefault().getID();
    }


    public static String getOptionSystem(){
        return "android";
    }

    public static String getDevKey(){
        // Starts empty, so a missing key, a failed package lookup or an absent metadata bundle all
        // yield an empty string.
        String devKey = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            devKey = applicationInfo.metaData.getString("dev_key");
            if (devKey == null) {
                devKey = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return devKey;
    }

    public static String getAndroidPackage(){
        String appPackage = "";
        try{
            appPackage = context.getPackageName();
        }catch (Exception e){
            e.printStackTrace();
        }
        return appPackage;
    }


    public static int getAndroidSdk(){
        int androidSdk = 0;
        try{
            androidSdk = Build.VERSION.SDK_INT;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return androidSdk;
    }

    public static int getAndroidVersioncode() {
        int versionCode=0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup throws.
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String getAndroidVersionname() {
        String versionName="";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getAndroidModel() {
        return Build.MODEL;
    }


    public static String getAndroidMeid() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns empty when the device reports no ID. An exception from the telephony call, such
        // as one for a missing permission, passes to the caller.
        String meid = tm.getDeviceId();
        if(meid == null){
            meid = "";
        }
        return meid;
    }

    public static String getAndroidId() {
        ContentResolver cr = context.getContentResolver();
        // Can be null. Unlike the telephony getters, it is not replaced with an empty string.
        String androidId= Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getAndroidImsi(){
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tManager.getSubscriberId();//获得用户手机的IMSI
        if(imsi == null){
            imsi = "";
        }
        return imsi;
    }

    /**
     * Lets a caller supply the address. It takes priority over the Wi-Fi lookup until it is set to
     * null or empty.
     */
    public static void setAndroidMac(String macAddress){
        mac = macAddress;
    }

    public static String getAndroidMac(){
        // Queries the Wi-Fi service only when nothing is cached, then keeps whatever comes back so
        // later calls reuse it. A null result fails the cache check again, so the next call
        // retries.
        if(mac==null||mac.isEmpty()){
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        }
        return mac;
    }

    public static String getAndroidPhone(){
        TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can be null or empty; the value is returned without substitution.
        String number = tManager.getLine1Number();
        return number;
    }


    public static String getCpu(){
        return Build.CPU_ABI;
    }


    public static String getAppMetaData(String key) {
        // Null when the key, the metadata bundle or the package info is missing. Only
        // NameNotFoundException is caught.
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString also yields null when the value under the key is not a
                        // string.
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }


    public static boolean isValidSDCard() {
        // True only when external storage is mounted read-write; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
