/*
 * Caches one instance per class, keyed by its full name and created lazily with the no-arg
 * constructor. If creation throws, the error is printed, null is returned and nothing is cached,
 * so the next call retries.
 */
package com.fenvatra.learndrive.api.network.help;

import java.util.HashMap;

public class SingletonManger {

    private static HashMap<String, Object> instatnces = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {

        T t = (T) instatnces.get(clazz.getName());

        if (t == null) {
            try {
                t = clazz.newInstance();
                instatnces.put(clazz.getName(), t);


            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return t;
    }
}
