/*
 * Callback pair: either a success result, or a failure with an int code and a payload.
 */
package com.fenvatra.learndrive.api.network.dataevent;

public interface DataEvent<T> {
    public void onSuccess(T t);
    public void onFail(int failCode, T t);
}
