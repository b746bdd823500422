/*
 * Declares processUrl, a hook that rewrites a request URL.
 */
package com.fenvatra.learndrive.api.network.http;

/**
 * URL处理接口
 *
 */
public interface UrlHolder {
	public static final boolean isConnect=true;
	String processUrl(String url);
}
