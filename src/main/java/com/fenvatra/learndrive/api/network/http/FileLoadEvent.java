/*
 * Adapts FileLoad's ILoadEvent into onSuccess and onFail. A reported download success is passed on
 * only if the joined path is absolute and names an existing file. Every download failure goes
 * straight to onFail.
 */
package com.fenvatra.learndrive.api.network.http;

import java.io.File;

/**
 * 图片加载事件处理父类
 * 
 * @see FileLoad
 *
 */
public abstract class FileLoadEvent implements FileLoad.ILoadEvent 
{
	private String mPath,mFileName;
	
	public FileLoadEvent(String path,String file) {
		mPath=path;
		mFileName=file;
	}
	
	/**
	 * true:当图片下载完成则会调用该方法,并且在该方法中检验文件是否存在
	 * @see #onFail()
	 * @see #onSuccess(String)
	 */
	@Override
	public final void downloadSucess() {
		// Path and name are joined with no separator added, so "/sdcard/img/" plus "a.png" works
		// but "/sdcard/img" plus "a.png" gives "/sdcard/imga.png".
		String file = mPath+mFileName;
		if(file!=null && isFile(file)) {
			onSuccess(file);
			return;
		}
		else {
			onFail();
		}
	}
	
	/**
	 * true:当图片下载失败时.与校验失败的处理方式一致
	 * @see #onFail()
	 */
	@Override
	public final void downloadFail() {
		onFail();
	}
	
	/**
	 * 文件加载失败时,则会调用该方法
	 */
	public abstract void onFail();
	
	/**
	 * true:图片加载并且判断为有效文件时执行的事件
	 * @param filename 所加载的文件的路径
	 */
	public abstract void onSuccess(String filename);
	
	/**
	 * true:当图片路径为正确的格式并且文件为存在时则返回true.
	 * 否则都认为该文件非法,否则为false
	 * @param filePath 所需判断的图片或文件路径
	 */
	public boolean isFile(String filePath) {
		assert(filePath!=null);
		// A relative path returns false without touching the file system.
		if(filePath.startsWith("/")) {
			File file = new File(filePath);
			if(file.exists()) {
				return true;
			}
		}
		return false;
	}
}
