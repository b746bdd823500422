/*
 * Two small helpers on a Context: a short toast with the given text, and the screen's width in
 * pixels from its display metrics.
 */
package com.fenvatra.learndrive.util;

import android.content.Context;
import android.widget.Toast;

public class Util {

    /**
     * 提示信息
     */
    public static void toastPopWindow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
