/*
 * Stores app flags and user data as string values in two preference groups, APP_INFO and
 * USER_INFO, through SharedPreferencesHolder; every getter passes a fallback that is used when its
 * key is missing.
 */
package com.fenvatra.learndrive.system;

import android.content.Context;

/**
 * 存取APP系统设置帮助类
 */
public class SystemHolder {
    public static final String APP_INFO = "appinfo";
    public static final String USER_INFO = "userinfo";

    /**
     * 应用第一次打开
     */
    public static void setFirstOpenApp(Context context) {
        SharedPreferencesHolder.set(context, APP_INFO, "firstopenapp", "true");
    }

    public static boolean getFirstOpenApp(Context context) {
        // The fallback "false" keeps this false until setFirstOpenApp writes "true"; parseBoolean
        // also reads any other stored text as false.
        return Boolean.parseBoolean(SharedPreferencesHolder.get(context, APP_INFO, "firstopenapp", "false"));
    }

    /**
     * 存取imei信息
     */
    public static void setImei(Context context, String imei) {
        SharedPreferencesHolder.set(context, APP_INFO, "imei", imei);
    }

    public static String getImei(Context context) {
        // Gives an empty string, not null, before setImei has run; getAppCode and getUserInfo act
        // the same way for their keys.
        return SharedPreferencesHolder.get(context, APP_INFO, "imei", "");
    }

    /**
     * 存取AppCode信息
     */
    public static void setAppCode(Context context, String appCode) {
        SharedPreferencesHolder.set(context, APP_INFO, "appcode", appCode);
    }

    public static String getAppCode(Context context) {
        return SharedPreferencesHolder.get(context, APP_INFO, "appcode", "");
    }

    //用户信息
    public static void setUserInfo(Context context, String json) {
        SharedPreferencesHolder.set(context, USER_INFO, "userinfo", json);
    }

    public static String getUserInfo(Context context) {
        return SharedPreferencesHolder.get(context, USER_INFO, "userinfo", "");
    }

}
