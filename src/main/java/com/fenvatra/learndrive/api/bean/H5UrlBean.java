/*
 * A Gson model of a reply holding a code and a single string in data; WelcomeActivity takes data
 * as the app code when code is 0.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

public class H5UrlBean {

    /**
     * code : 0
     * data : http://.../h5/kemuyi.html
     */

    public int code;
    public String data;

    /**
     * Malformed text throws JsonSyntaxException, which WelcomeActivity catches.
     */
    public static H5UrlBean fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, H5UrlBean.class);
    }
}
