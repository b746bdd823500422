/*
 * Single callback that receives an int call code together with the result object.
 */
package com.fenvatra.learndrive.api.network.dataevent;

public interface IDataEvent<T> {
     void onProcessFinish(int callCode, T obj);
}
