/*
 * Builds an object that implements a given interface at run time, sending every call on it to one
 * InvocationHandler.
 */
package com.fenvatra.learndrive.api.network.help;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class BeanFactory {

    /**
     * 生成接口的实例,接口方法的调用都交给handler处理
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance4Interface(Class<T> clazz, InvocationHandler handler) {
        // Uses the interface's own class loader. clazz must be an interface, or Proxy throws
        // IllegalArgumentException. toString, equals and hashCode also reach the handler.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
    }
}
