/*
 * A Gson model of one order: id, coach name, time text, status code and phone. OrderResultBean
 * holds the reply code and the orders list, with fromJson to parse the whole reply.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

import java.util.List;

public class OrderBean {

    /**
     * id : 1
     * coach : 王教练
     * time : 2026-12-12 10:00
     * status : 1
     * phone : 13800000001
     */

    public int id;
    public String coach;
    public String time;
    /**
     * An int code kept exactly as the server sent it.
     */
    public int status;
    public String phone;

    public static class OrderResultBean {

        /**
         * code : 0
         * orders : [{"id":1,"coach":"王教练",...}]
         */

        public int code;
        public List<OrderBean> orders;

        /**
         * Builds a new Gson per call; malformed text throws JsonSyntaxException.
         */
        public static OrderResultBean fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, OrderResultBean.class);
        }
    }
}
