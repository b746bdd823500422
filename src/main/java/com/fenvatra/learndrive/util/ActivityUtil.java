/*
 * Keeps a shared static list of activities that callers register with add and drop with remove, so
 * close can call finish on each one still registered.
 */
package com.fenvatra.learndrive.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
    public volatile static List<Activity> activityList = new ArrayList<>();

    public static void close() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public static void add(Activity activity) {
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }
}
