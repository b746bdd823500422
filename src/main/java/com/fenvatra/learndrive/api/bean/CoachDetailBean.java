/*
 * A Gson model of one coach's full details, including nested lists of ClassInfoBean and
 * CarInfoBean. CoachDetailResultBean pairs it with the reply code. Only love and loveNum have
 * setters, so a bean already held can have just these two updated in place after the reply.
 */
package com.fenvatra.learndrive.api.bean;

import java.util.List;

public class CoachDetailBean {

    /**
     * name : 王教练
     * company : 东方驾校
     * age : 38
     * sex : 1
     * trainType : C1
     * teachTimeLength : 8
     * headUrl : http://.../coach/c01.png
     * love : false
     * loveNum : 36
     * phone : 13800000001
     * keywords : ["耐心","准时"]
     * classList : [{"id":"k01","title":"C1普通班","nowPrice":4200,...}]
     * carList : [{"id":"v01","name":"桑塔纳","type":"C1","timeLength":3,"imageList":["http://..."]}]
     */

    private String name;
    private String company;
    private int age;
    /**
     * An int code taken as sent; it is not interpreted in this class.
     */
    private int sex;
    private String trainType;
    private int teachTimeLength;
    private String headUrl;
    private boolean love;
    private int loveNum;
    private String phone;
    private List<String> keywords;
    /**
     * Gson builds the elements as ClassInfoBean and CarInfoBean from the fields' generic types; a
     * missing key leaves the list null.
     */
    private List<ClassInfoBean> classList;
    private List<CarInfoBean> carList;

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getTrainType() {
        return trainType;
    }

    public int getTeachTimeLength() {
        return teachTimeLength;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isLove() {
        return love;
    }

    /**
     * Does not touch loveNum; a caller changing the like state sets each value itself.
     */
    public void setLove(boolean love) {
        this.love = love;
    }

    public int getLoveNum() {
        return loveNum;
    }

    public void setLoveNum(int loveNum) {
        this.loveNum = loveNum;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<ClassInfoBean> getClassList() {
        return classList;
    }

    public List<CarInfoBean> getCarList() {
        return carList;
    }

    /**
     * Wraps one detail bean under the coachDetail key together with the reply code.
     */
    public static class CoachDetailResultBean {

        /**
         * code : 0
         * coachDetail : {"name":"王教练",...}
         */

        private int code;
        private CoachDetailBean coachDetail;

        public int getCode() {
            return code;
        }

        public CoachDetailBean getCoachDetail() {
            return coachDetail;
        }
    }
}
