/*
 * A Gson-shaped model of a training car: id, name, licence type, timeLength and a list of image
 * urls. CarInfoResultBean pairs one car with the reply code. Both classes have getters only, so
 * their values come solely from deserialization by field name.
 */
package com.fenvatra.learndrive.api.bean;

import java.util.List;

public class CarInfoBean {

    /**
     * id : v01
     * name : 桑塔纳
     * type : C1
     * timeLength : 3
     * imageList : ["http://.../car/v01-1.png"]
     */

    private String id;
    private String name;
    private String type;
    private int timeLength;
    /**
     * Left null when the key is absent from the JSON, not an empty list.
     */
    private List<String> imageList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Wraps one car under the carInfo key together with the reply code.
     */
    public static class CarInfoResultBean {

        /**
         * code : 0
         * carInfo : {"id":"v01","name":"桑塔纳",...}
         */

        private int code;
        private CarInfoBean carInfo;

        public int getCode() {
            return code;
        }

        public CarInfoBean getCarInfo() {
            return carInfo;
        }
    }
}
