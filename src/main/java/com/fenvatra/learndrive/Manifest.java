/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.fenvatra.learndrive;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenvatra.learndrive.permission.JPUSH_MESSAGE"
    ;
  }
}
