/*
 * Reads and writes single string values in a named private SharedPreferences file.
 */
package com.fenvatra.learndrive.system;

import android.content.Context;

/**
 * SharedPreferences存取帮助类
 */
public class SharedPreferencesHolder {

    public static void set(Context context, String file, String key, String value) {
        // commit writes to disk synchronously before returning; its boolean result is not checked
        // here.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String get(Context context, String file, String key, String defaultValue) {
        // defaultValue is returned when the key has never been set.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
