/*
 * Forwards to Android's Log at info or error level; String.valueOf turns a null text or a null
 * exception message into the word null.
 */
package com.fenvatra.learndrive.util;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String text) {
        Log.i(tag, String.valueOf(text));
    }

    public static void e(String tag, String text) {
        Log.e(tag, String.valueOf(text));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
