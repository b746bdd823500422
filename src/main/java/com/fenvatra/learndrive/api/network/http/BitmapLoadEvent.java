/*
 * Narrows a file download callback to images: once the parent has confirmed the file exists,
 * onSuccess probes the file as a bitmap and calls onLoad if a live bitmap comes back, or onFail
 * otherwise, so subclasses implement only onLoad and onFail.
 */
package com.fenvatra.learndrive.api.network.http;

import android.graphics.Bitmap;

import com.fenvatra.learndrive.api.network.help.ImageHelper;

/**
 * 系统图片加载事件对象,当图片文件成功下载时调用此类.本事件对象包含对图片的成功和失败处理
 * <p>当指定目录的图片为无效时,调用onFail,否则调用onLoad
 *
 */
public abstract class BitmapLoadEvent  extends FileLoadEvent {

    public BitmapLoadEvent(String path,String file) {
        super(path,file);
    }

    /**
     * true:图片加载成功并且判断为有效图片时执行的事件
     * @param filename
     */
    public abstract void onLoad(String filename);

    /**
     * true:当图片下载完成则会调用该方法,并且在该方法中检验其为图是否为有效图片
     *
     */
    @Override
    public final void onSuccess(String filename) {
        // onSuccess is final, so every success reported by the parent passes through this image
        // check before reaching onLoad.
        if(!isValidBitmap(filename)) {
            onFail();
        }else{
            onLoad(filename);
        }

    }

    /**
     * 校验是否为有效的图片文件
     * @param filename
     * @return
     */
    private boolean isValidBitmap(String filename) {
        boolean result = false;
        Bitmap b = ImageHelper.getSmallBitmap(filename,10,10);
        if(b!=null && !b.isRecycled()) {
            result=true;
        }
        // The probe bitmap serves only this check and is recycled before returning, so no decoded
        // pixels outlive the call.
        if(result) {
            b.recycle();
        }
        return result;
    }
}
