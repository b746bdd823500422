/*
 * Marks a method parameter with a name, empty by default, and a ParamType defaulting to STRING,
 * kept at runtime so reflection can read both.
 */
package com.fenvatra.learndrive.api.network.http.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpParam {
    String value() default "";

    ParamType paramType() default ParamType.STRING;
}
