package com.fenvatra.learndrive.system;

/**
 * 安全信息存取帮助类
 */
public class SecurityHolder {

}
