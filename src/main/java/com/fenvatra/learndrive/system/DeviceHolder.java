/*
 * Reads the device identifier from the telephony system service, returning null when no context is
 * given.
 */
package com.fenvatra.learndrive.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息存取帮助类
 */
public class DeviceHolder {
    public static String getImei(Context context) {
        if (context == null)
            return null;
        else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
    }

}
