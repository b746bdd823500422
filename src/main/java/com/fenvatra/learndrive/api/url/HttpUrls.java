/*
 * Holds the server base address and the relative endpoint paths as string constants, in one final
 * class of static fields that needs no instance.
 */
package com.fenvatra.learndrive.api.url;

public final class HttpUrls {
    /**
     * Base address ends in a slash, while every endpoint path below begins with one.
     */
    public static final String HOST_URL = "http://api.drivingschool.example/";

    public static final String Login = "/login";
    public static final String Register = "/register";
    /**
     * Unlike the other paths, the name here differs from its path text, so look the constant up by
     * name rather than by path.
     */
    public static final String SignUp = "/addOrder";//报名,预约接口
    public static final String Banner = "/banner";
    public static final String H5Url = "/getH5Url";
    public static final String InitApp = "/initapp";
    public static final String AppVersion = "/appversion";
    public static final String GetCoachList = "/getCoachList";
    public static final String GetCoachMapList = "/getCoachMapList";
    public static final String GetCoachDetail = "/coachDetail";
    public static final String GetUserStatus = "/getUserStatus";
    public static final String GetOrderList = "/getOrderList";
    public static final String MyCoachLike = "/myCoachLike";
    public static final String MyOrderCancel = "/myOrderCancel";
    public static final String MyOrderDelete = "/myOrderDelete";
    public static final String GetClassInfo = "/classInfo";
    public static final String GetCarInfo = "/carInfo";
    public static final String LoveCoach = "/loveCoach";


}
