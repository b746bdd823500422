/*
 * Holds an int code and a nested result of two counts and two status strings, and converts to and
 * from JSON with Gson. Gson matches JSON keys to these field names, so renaming a field changes
 * the JSON form.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

public class UserStatusBean {


    /**
     * code : 1
     * userStatusResult : {"loveNum":0,"orderNum":0,"signUpStatus":"","studyStatus":""}
     */

    public int code;
    /**
     * loveNum : 0
     * orderNum : 0
     * signUpStatus :
     * studyStatus :
     */

    public UserStatusResult userStatusResult;

    /**
     * 数据转成json
     *
     * @return
     */
    public String toJson() {
        // Builds a fresh Gson on each call. Gson reads fields by reflection, so the nested private
        // fields are written even without public access.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Static factory. A key absent from the JSON leaves its field at the default: 0 for the ints,
     * and null for the strings and the nested object.
     */
    public static UserStatusBean fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, UserStatusBean.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserStatusResult getUserStatusResult() {
        return userStatusResult;
    }

    public void setUserStatusResult(UserStatusResult userStatusResult) {
        this.userStatusResult = userStatusResult;
    }

    /**
     * Static nested, so it can be built without an enclosing UserStatusBean. Its fields are
     * private and are reached only through the accessors or through Gson.
     */
    public static class UserStatusResult {
        private int loveNum;
        private int orderNum;
        private String signUpStatus;
        private String studyStatus;

        public String getSignUpStatus() {
            return signUpStatus;
        }

        public void setSignUpStatus(String signUpStatus) {
            this.signUpStatus = signUpStatus;
        }

        public String getStudyStatus() {
            return studyStatus;
        }

        public void setStudyStatus(String studyStatus) {
            this.studyStatus = studyStatus;
        }

        public int getLoveNum() {
            return loveNum;
        }

        public void setLoveNum(int loveNum) {
            this.loveNum = loveNum;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }
    }
}
