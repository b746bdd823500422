/*
 * Gson models for banners: BannerBean holds one image url, and BannerResultBean holds the list of
 * them from a reply.
 */
package com.fenvatra.learndrive.api.bean;

import com.google.gson.Gson;

import java.util.List;

public class BannerBean {

    /**
     * image : http://.../banner1.png
     */

    private String image;

    /**
     * Gson leaves null fields out, so a bean whose image is null serializes to {}.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getImage() {
        return image;
    }

    /**
     * Only banners is declared. The reply's code key has no field here, so Gson skips it.
     */
    public static class BannerResultBean {

        /**
         * code : 0
         * banners : [{"image":"http://.../banner1.png"}]
         */

        public List<BannerBean> banners;

        public static BannerResultBean fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, BannerResultBean.class);
        }
    }
}
