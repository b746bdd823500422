package com.fenvatra.learndrive.system;

import android.content.Context;

/**
 * 存取APP系统设置帮助类
 */
public class SystemHolder {
    public static final String AppInfo = "appinfo";
    public static final String UserInfo = "userinfo";

    /**
     * 应用第一次打开
     */
    public static void setFirstOpenApp(Context context) {
        SharedPreferencesHolder.set(context, AppInfo, "firstopenapp", "true");
    }

    public static boolean getFirstOpenApp(Context context) {
        String first = SharedPreferencesHolder.get(context, AppInfo, "firstopenapp", "false");
        return Boolean.valueOf(first);
    }

    /**
     * 存取imei信息
     */
    public static void setImei(Context context, String imei) {
        SharedPreferencesHolder.set(context, AppInfo, "imei", imei);
    }

    public static String getImei(Context context) {
        String imei = SharedPreferencesHolder.get(context, AppInfo, "imei", "");
        return imei;
    }

    /**
     * 存取AppCode信息
     */
    public static void setAppCode(Context context, String imei) {
        SharedPreferencesHolder.set(context, AppInfo, "appcode", imei);
    }

    public static String getAppCode(Context context) {
        String imei = SharedPreferencesHolder.get(context, AppInfo, "appcode", "");
        return imei;
    }

    //用户信息
    public static void setUserInfo(Context context, String json) {
        SharedPreferencesHolder.set(context, UserInfo, "userinfo", json);
    }

    public static String getUserInfo(Context context) {
        String json = SharedPreferencesHolder.get(context, UserInfo, "userinfo", "");
        return json;
    }

}
