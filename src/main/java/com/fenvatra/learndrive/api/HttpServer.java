/*
 * Declares the client's server calls as annotated interface methods, with no implementations. Each
 * method has a Command4Http annotation that holds an endpoint URL and an HTTP method, either GET
 * or POST. Every argument after the first is tagged with HttpParam, which gives its request
 * parameter name; the Java parameter name is not that name. Every method returns void and takes an
 * IDataEvent<String> first, so that callback is the only reply channel the signatures offer. An
 * instance comes from HttpManager.getLearnDrive, and every call declares throws Exception, so
 * callers must catch or propagate it.
 */
package com.fenvatra.learndrive.api;

import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.api.network.http.anno.Command4Http;
import com.fenvatra.learndrive.api.network.http.anno.HttpMethod;
import com.fenvatra.learndrive.api.network.http.anno.HttpParam;

/**
 * Holds no fields or default methods. The names given in HttpParam, not the Java parameter names,
 * are the request field names these declarations carry.
 */
public interface HttpServer {

    /**
     * 学驾通用登录接口
     *
     * @param event
     * @param version
     * @param phone
     * @param password
     * @param usertype
     * @param appcode
     * @throws Exception
     */
    @Command4Http(url = "https://api.drivingschool.example//login", method = HttpMethod.POST)
    void login(IDataEvent<String> event, @HttpParam("version") String version, @HttpParam("phone") String phone,
               @HttpParam("password") String password, @HttpParam("usertype") String usertype, @HttpParam("appcode") String appcode)
            throws Exception;


    /**
     * 获取初始化信息
     * @param event
     * @param version
     * @param imei
     * @param phonetype
     * @throws Exception
     */
    @Command4Http(url = "https://api.drivingschool.example//initapp", method = HttpMethod.GET)
    void initapp(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("imei") String imei,@HttpParam("phonetype") int phonetype)
            throws Exception;

    /**
     * banner轮播图接口
     * @param event
     * @param version
     * @param appcode
     * @throws Exception
     */
    @Command4Http(url = "http://api.drivingschool.example//banner", method = HttpMethod.GET)
    void banner(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode)
            throws Exception;

    /**
     * Fetches one car's details with a GET keyed by carGuid. Unlike most calls here, it sends no
     * appcode, only version and carGuid.
     */
    @Command4Http(url = "http://api.drivingschool.example//carInfo", method = HttpMethod.GET)
    void carInfo(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("carGuid") String carGuid)
            throws Exception;
    /**
     * 获取当前用户的点赞信息
     * @param event
     * @param version
     * @param appcode
     * @param token
     * @param useruuid
     * @throws Exception
     */
    @Command4Http(url = "https://api.drivingschool.example//myCoachLike", method = HttpMethod.GET)
    void coachlike(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("token") String token,@HttpParam("useruuid") String useruuid)
            throws Exception;

    /**
     * 给教练点赞
     * @param event
     * @param version
     * @param appcode
     * @param coachId
     * @throws Exception
     */
    @Command4Http(url = "http://api.drivingschool.example//loveCoach", method = HttpMethod.POST)
    void loveCoach(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("coachId") String coachId)
            throws Exception;



    /**
     * Fetches one class's details with a GET keyed by classGuid. Like carInfo, it sends only
     * version and the guid, without appcode.
     */
    @Command4Http(url = "http://api.drivingschool.example//classInfo", method = HttpMethod.GET)
    void classInfo(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("classGuid") String classGuid)
            throws Exception;


    /**
     * 获取地图上教练列表
     * @param event
     * @param version
     * @param appcode
     * @param province
     * @param city
     * @throws Exception
     */
    @Command4Http(url = "http://api.drivingschool.example//getCoachMapList", method = HttpMethod.GET)
    void coachMaplist(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("province") String province,@HttpParam("city") String city)
            throws Exception;

    /**
     * Queries user status with a GET that carries only version and appcode. No token or useruuid
     * is declared here, unlike orderlist and coachlike.
     */
    @Command4Http(url = "http://api.drivingschool.example//getUserStatus", method = HttpMethod.GET)
    void getUserStatus(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode)
            throws Exception;
    /**
     * 获取教练列表
     * @param event
     * @param version
     * @param appcode
     * @param province
     * @param city
     * @param lng
     * @param lat
     * @param type
     * @param mintype
     * @param page
     * @throws Exception
     */
    @Command4Http(url = "http://api.drivingschool.example//getCoachList", method = HttpMethod.GET)
    void coachlist(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("province") String province,@HttpParam("city") String city,@HttpParam("lng") double lng,@HttpParam("lat") double lat,
                   @HttpParam("type") String type,@HttpParam("mintype") int mintype,@HttpParam("page") int page)
            throws Exception;

    /**
     * 获取教练详情
     * @param event
     * @param version
     * @param appcode
     * @param coachId
     * @throws Exception
     */
    @Command4Http(url = "http://api.drivingschool.example//coachDetail", method = HttpMethod.GET)
    void coachDetail(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("coachId") String coachId)
            throws Exception;

    /**
     * Lists orders with a GET that sends token and useruuid along with version and appcode, the
     * same parameter set coachlike declares.
     */
    @Command4Http(url = "https://api.drivingschool.example//getOrderList", method = HttpMethod.GET)
    void orderlist(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("token") String token,@HttpParam("useruuid") String useruuid)
            throws Exception;

    /**
     * Deletes an order with a GET. orderid is declared as an int and sits between token and
     * useruuid in the argument order.
     */
    @Command4Http(url = "https://api.drivingschool.example//myOrderDelete", method = HttpMethod.GET)
    void orderdelete(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("token") String token,@HttpParam("orderid") int orderid,@HttpParam("useruuid") String useruuid)
            throws Exception;

    /**
     * Cancels an order. Its parameter list is identical to orderdelete, so only the annotation's
     * URL tells the two calls apart.
     */
    @Command4Http(url = "https://api.drivingschool.example//myOrderCancel", method = HttpMethod.GET)
    void ordercancel(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("token") String token,@HttpParam("orderid") int orderid,@HttpParam("useruuid") String useruuid)
            throws Exception;

    /**
     * Requests an H5 URL chosen by a String type with a GET, and sends no appcode.
     */
    @Command4Http(url = "http://api.drivingschool.example//getH5Url", method = HttpMethod.GET)
    void h5url(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("type") String type)
            throws Exception;

    /**
     * Sends appversion and apptype together with version and appcode in a GET. version and
     * appversion are separate String parameters.
     */
    @Command4Http(url = "http://api.drivingschool.example//appversion", method = HttpMethod.GET)
    void appversion(IDataEvent<String> event, @HttpParam("version") String version,@HttpParam("appcode") String appcode,@HttpParam("appversion") String appversion,@HttpParam("apptype") String apptype)
            throws Exception;
    /**
     * 前台会员注册接口
     * @param event
     * @param version
     * @param phone
     * @param password
     * @param code
     * @param type
     * @param appcode
     * @throws Exception
     */
    @Command4Http(url = "https://api.drivingschool.example//register", method = HttpMethod.POST)
    void register(IDataEvent<String> event,@HttpParam("version") String version, @HttpParam("phone") String phone,
               @HttpParam("password") String password, @HttpParam("code") String code, @HttpParam("type") String type, @HttpParam("appcode") String appcode)
            throws Exception;

    /**
     * 在线报名
     * @param event
     * @param version
     * @param appcode
     * @param classGuid
     * @param studentName
     * @param studentPhone
     * @throws Exception
     */
    @Command4Http(url = "https://api.drivingschool.example//addOrder", method = HttpMethod.POST)
    void signup(IDataEvent<String> event, @HttpParam("version") String version, @HttpParam("appcode") String appcode,@HttpParam("classGuid") String classGuid,
                @HttpParam("studentName") String studentName,@HttpParam("studentPhone") String studentPhone)
            throws Exception;
}
