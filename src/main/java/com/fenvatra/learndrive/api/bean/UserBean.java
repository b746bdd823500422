/*
 * A Gson model of a user reply: a code plus a nested Data holding the token, uuid, status, counts
 * and the sign-up and study status.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

public class UserBean {

    /**
     * code : 0
     * data : {"token":"","uuid":"","status":1,"buy":0,"like":0,"signUpStatus":"","studyStatus":""}
     */

    public int code;
    public Data data;

    public static UserBean fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, UserBean.class);
    }

    /**
     * Its fields share names and types with the matching fields of SystemInfo.UserInfo.
     */
    public static class Data {
        public String token;
        public String uuid;
        public int status;
        public int buy;
        public int like;
        public String signUpStatus;
        public String studyStatus;
    }
}
