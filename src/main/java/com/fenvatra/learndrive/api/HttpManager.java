/*
 * Returns an HttpServer by passing the interface and a new HttpProxy to BeanFactory on every call.
 */
package com.fenvatra.learndrive.api;

import com.fenvatra.learndrive.api.network.help.BeanFactory;
import com.fenvatra.learndrive.api.network.http.HttpProxy;

public class HttpManager {
	
	public static HttpServer getLearnDrive(){

		return BeanFactory.getInstance4Interface(HttpServer.class,
				new HttpProxy());
	}
	

}
