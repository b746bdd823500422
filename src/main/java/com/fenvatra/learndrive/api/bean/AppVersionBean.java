/*
 * A Gson model of the version-check reply: a code, whether an update is needed, and the url to
 * fetch it from.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

public class AppVersionBean {

    /**
     * code : 0
     * needUpdate : true
     * url : http://.../learndrive-0.2.apk
     */

    public int code;
    private boolean needUpdate;
    private String url;

    /**
     * Gson fills fields by name, private ones included, so field names must match the JSON keys.
     * Malformed text throws JsonSyntaxException.
     */
    public static AppVersionBean fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AppVersionBean.class);
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getUrl() {
        return url;
    }
}
