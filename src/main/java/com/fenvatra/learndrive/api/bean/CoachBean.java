/*
 * A Gson model of one coach in a list reply, and CoachResultBean holds the code and the coachs
 * list, with fromJson to parse the whole reply. Field names with underscores, such as head_url and
 * now_price, match the JSON keys verbatim, because Gson maps field names as written.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

import java.util.List;

public class CoachBean {

    /**
     * uuid : c01
     * name : 王教练
     * company : 东方驾校
     * licence : C1
     * head_url : http://.../coach/c01.png
     * learn : 120
     * teach_time : 8
     * like : 36
     * distance : 1234
     * before_price : 4800
     * now_price : 4200
     * lat : 39.9
     * lng : 116.4
     * keywords : ["耐心","准时"]
     * islike : false
     */

    private String uuid;
    private String name;
    private String company;
    private String licence;
    private String head_url;
    private int learn;
    private int teach_time;
    private int like;
    /**
     * Whole numbers only; a key missing from the JSON leaves these int fields at 0.
     */
    private int distance;
    private int before_price;
    private int now_price;
    private double lat;
    private double lng;
    /**
     * Unlike the other fields, keywords and islike are public, so callers read and change them
     * directly on the held bean.
     */
    public List<String> keywords;
    public boolean islike;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getLicence() {
        return licence;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getLearn() {
        return learn;
    }

    public int getTeach_time() {
        return teach_time;
    }

    public int getLike() {
        return like;
    }

    public int getDistance() {
        return distance;
    }

    public int getBefore_price() {
        return before_price;
    }

    public int getNow_price() {
        return now_price;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public static class CoachResultBean {

        /**
         * code : 0
         * coachs : [{"uuid":"c01","name":"王教练",...}]
         */

        public int code;
        public List<CoachBean> coachs;

        /**
         * Builds a new Gson per call. Malformed text throws JsonSyntaxException; elements of
         * coachs are built as CoachBean from the field's generic type.
         */
        public static CoachResultBean fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, CoachResultBean.class);
        }

        public List<CoachBean> getCoachs() {
            return coachs;
        }
    }
}
