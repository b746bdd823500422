/*
 * Null-or-empty checks where a string of spaces counts as not empty and isNotEmpty is the exact
 * negation of isEmpty.
 */
package com.fenvatra.learndrive.util;

public class StringUtil {
    public static boolean isEmpty(String str){
        return str==null || "".equals(str);
    }

    public static boolean isNotEmpty(String str){
        return str!=null && !"".equals(str);
    }
}
