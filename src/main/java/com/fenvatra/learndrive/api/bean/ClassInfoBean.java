/*
 * A Gson-shaped model of one training class: title, price as a whole number, and text about what
 * the price covers, refunds and promises. ClassInfoResultBean pairs one class with the reply code.
 * CoachClassAdapter shows the title and nowPrice of each class in a coach's list.
 */
package com.fenvatra.learndrive.api.bean;

public class ClassInfoBean {

    /**
     * id : k01
     * title : C1普通班
     * nowPrice : 4200
     * info : 周一至周五练车
     * priceDesc : 含报名费、培训费、考试费
     * backPriceDesc : 未开始练车可全额退款
     * classPromise : 一人一车,随到随学
     */

    private String id;
    private String title;
    /**
     * An int, so the JSON value must be a whole number. A key missing from the JSON leaves it at
     * 0.
     */
    private int nowPrice;
    private String info;
    private String priceDesc;
    private String backPriceDesc;
    private String classPromise;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNowPrice() {
        return nowPrice;
    }

    public String getInfo() {
        return info;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getBackPriceDesc() {
        return backPriceDesc;
    }

    public String getClassPromise() {
        return classPromise;
    }

    /**
     * Wraps one class under the classInfo key together with the reply code.
     */
    public static class ClassInfoResultBean {

        /**
         * code : 0
         * classInfo : {"id":"k01","title":"C1普通班",...}
         */

        private int code;
        private ClassInfoBean classInfo;

        public int getCode() {
            return code;
        }

        public ClassInfoBean getClassInfo() {
            return classInfo;
        }
    }
}
