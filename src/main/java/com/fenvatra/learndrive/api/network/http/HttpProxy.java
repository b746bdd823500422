/*
 * Implements methods of an annotated service interface through a dynamic proxy. invoke reads
 * Command4Http for the URL and HTTP method, then sorts HttpParam arguments into URL placeholders,
 * form fields or files. It runs the request on a new thread with HttpService and returns null at
 * once. The result is delivered through a Handler on the invoking thread's looper to the first
 * argument, if that argument is an IDataEvent.
 */
package com.fenvatra.learndrive.api.network.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.api.network.http.anno.Command4Http;
import com.fenvatra.learndrive.api.network.http.anno.HttpMethod;
import com.fenvatra.learndrive.api.network.http.anno.HttpParam;
import com.fenvatra.learndrive.api.network.http.anno.ParamType;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络交互代理实现类
 * 
 * @see HttpService
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class HttpProxy implements InvocationHandler{
	HttpService httpInvoker = null;

	public HttpProxy() {
		this.httpInvoker = new HttpService();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object invoke(Object proxy, final Method method, final Object[] args)
			throws Throwable {
		// 参数来源
		final Map<String, Object> paraMap = new HashMap<String, Object>();
		final Map<String,File> fileMap = new HashMap<String, File>();		
		final Command4Http command = method.getAnnotation(Command4Http.class);
		String url =command.url();
		// When isProcessUrl is set, the base url is rewritten before any placeholders are filled.
		if (command.isProcessUrl()) {
			url = httpInvoker.processUrl(url);
		}
		Annotation[][] annos = method.getParameterAnnotations();
		for (int i = 0; i < args.length; i++) {
			// 参数的值
			if (args[i] == null || args[i].toString().length() <= 0) {
				continue;
			}
			Annotation[] annotations = annos[i];
			if (annotations.length <= 0)
				continue;
			// Only each parameter's first annotation is examined; a parameter whose first
			// annotation is not HttpParam is ignored.
			if (annotations[0] instanceof HttpParam) {
				String key = ((HttpParam) (annotations[0])).value();
				// A key with a {key} placeholder in the url is substituted there and not also sent
				// as a field; for example key id with value 7 turns /user/{id} into /user/7.
				if (url.contains("{" + key + "}")) {
					url = url.replace("{" + key + "}", args[i].toString());
				} else {
					if(command.method() == HttpMethod.POST_FILE||
							command.method() == HttpMethod.POST_IMG) {
						if(((HttpParam) (annotations[0])).paramType() == ParamType.FILE) {
							String path = args[i].toString();	
							fileMap.put(key, new File(path));
						}
						else {
							paraMap.put(key, args[i].toString());
						}
						
					}
					else {
						// For POST and GET the argument object itself is stored, not its string
						// form.
						paraMap.put(key, args[i]);
					}
				}
			}
		}
		final String callUrl = url;
		// The Handler is created on the invoking thread, so handleMessage runs there rather than
		// on the worker thread.
		final Handler eventHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (args[0] != null && args[0] instanceof IDataEvent) {
					@SuppressWarnings("rawtypes")
					IDataEvent dataEvent = (IDataEvent) args[0];
					dataEvent.onProcessFinish(msg.what, msg.obj);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {		
				String result = null; 
				int resultCode = 0;
				try {
					//POST请求
					if (command.method() == HttpMethod.POST) {
						result = httpInvoker.sendPost(callUrl, paraMap);
					}
					//GET请求
					if (command.method() == HttpMethod.GET) {
						result= httpInvoker.getString(callUrl, paraMap);
					}
					//综合POST文件和POST图片为一种处理
					if (command.method() == HttpMethod.POST_FILE||
							command.method() == HttpMethod.POST_IMG) {
						result = httpInvoker.postFile(callUrl, paraMap, fileMap);
					}
				} catch (UnknownHostException e) {
					result = null;
					resultCode = -1;
				}catch(Throwable e) {
					result = null;
					resultCode = 1;
					e.printStackTrace();
				}
				// msg.what is 0 on success, -1 when the host cannot be resolved, and 1 for any
				// other error; msg.obj is the response string, or null on error.
				eventHandler.obtainMessage(resultCode, result).sendToTarget();
			}
		}).start();
		return null;
	}

}
