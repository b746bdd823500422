package com.fenvatra.learndrive.api.bean;

/**
 * A plain holder. time stays the string as sent and is not parsed to a date.
 */
public class MessageBean {

    /**
     * id : 1
     * content : 报名成功
     * isread : 0
     * uuid : u01
     * time : 2026-12-12 10:00:00
     */

    public int id;
    public String content;
    public int isread;
    public String uuid;
    public String time;
}
