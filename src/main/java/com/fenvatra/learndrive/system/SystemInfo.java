/*
 * Process-wide static holders for the current user's and app's data, read and written directly by
 * screens. ProvinceCityActivity writes the chosen place and WelcomeActivity the app code. Values
 * live only in memory.
 */
package com.fenvatra.learndrive.system;

import com.google.gson.Gson;

/**
 * 运行时的用户与应用信息
 */
public class SystemInfo {
    /**
     * One shared mutable instance; its fields are written from screens without any
     * synchronization.
     */
    public static UserInfo userInfo = new UserInfo();
    public static AppInfo appInfo = new AppInfo();

    public static class UserInfo {
        public String uuid;
        public String token;
        public int status;
        public String phone;
        public String name;
        public int buy;
        public int like;
        public String signUpStatus;
        public String studyStatus;
        /**
         * province, city and isChoose are set together when a city is picked in
         * ProvinceCityActivity.
         */
        public String province;
        public String city;
        public double lng;
        public double lat;
        public boolean isChoose;

        /**
         * Serializes every field with Gson; null strings are left out of the output.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    public static class AppInfo {
        /**
         * Null when no app code was stored or returned; WelcomeActivity sets it before opening
         * MainActivity.
         */
        public String appcode;
    }
}
