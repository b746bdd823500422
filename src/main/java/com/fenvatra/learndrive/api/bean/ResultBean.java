/*
 * A Gson model of a plain reply carrying only a code and a message, for calls whose only answer is
 * success or failure.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

public class ResultBean {

    /**
     * code : 0
     * msg : 成功
     */

    public int code;
    /**
     * Private, with a getter, while code is public; a key absent from the reply leaves msg null.
     */
    private String msg;

    public static ResultBean fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ResultBean.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
