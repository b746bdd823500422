/*
 * Marks a method with an endpoint url, an isProcessUrl flag defaulting to true and an HttpMethod
 * defaulting to GET, all kept at runtime so reflection can read them.
 */
package com.fenvatra.learndrive.api.network.http.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command4Http {
    String url();

    boolean isProcessUrl() default true;

    HttpMethod method() default HttpMethod.GET;
}
