/*
 * Runs file downloads on one background HandlerThread and reports each outcome on the looper of
 * the thread that first called getInstance. loadImage returns at once when path plus fileName
 * already exists. Otherwise it queues a job on the download looper that calls HttpUtil.downFile,
 * then posts to a success or fail handler on the caller-side looper, which calls downloadSucess or
 * downloadFail on the given ILoadEvent. All jobs share one thread, so downloads run one at a time
 * in the order queued.
 */
package com.fenvatra.learndrive.api.network.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvatra.learndrive.api.network.help.FileUtil;

@SuppressLint("HandlerLeak")
public class FileLoad {
	public interface ILoadEvent {
		void downloadSucess();
		void downloadFail();
	}
	
	private static FileLoad imageLoad = null;
	Looper looper = Looper.myLooper();
	 Looper downloadLooper = null;
	
	public static FileLoad getInstance() {
		if (imageLoad == null) {
			imageLoad = new FileLoad();
		}
		return imageLoad;
	}
		
	private FileLoad() {
		HandlerThread thread = new HandlerThread("loadImg");
		thread.start();
		downloadLooper = thread.getLooper();
	}
	
	/**
	 * 系统下载图片
	 * <p>调用时需要当前的UI实例引用传递,实现UI和数据的互不干扰,不影响UI的卡顿
	 * <pre>
	 * <p>如:图片的下载完成需要更新UI,可以直接这样写
	 * <code>public void downloadSucess() {	
	 * 		setUI(); <p>//当当前UI不想显示时直接不做理会
	 * }</code>
	 *@param loadEvent 当前实现本接口的引用
	 * @param url 图片网络地址
	 * @param path 文件地址
	 * @param fileName 文件名称
	 */
	public void loadImage(final ILoadEvent loadEvent,final String url,final String path,final String fileName) {
		// An existing file calls downloadSucess directly on the calling thread, not through a
		// handler.
		if(FileUtil.isFileExist(path+fileName)) {
			loadEvent.downloadSucess();
			return;
		}
		Handler sucessHandler = new Handler(looper){
			@Override
			public void handleMessage(Message msg){
				loadEvent.downloadSucess();
			}
		};
		Handler failHandler = new Handler(looper){
			@Override
			public void handleMessage(Message msg){
				loadEvent.downloadFail();
			}
		};
		new Handler(downloadLooper){
			@Override
			public void handleMessage(Message msg){	
				HttpUtil http = new HttpUtil();
				int code = http.downFile(url, path, fileName);
				// downFile returns 0 only on a saved file, so both -1 and -2 take the fail
				// handler.
				if(code==0) {
					sucessHandler.sendEmptyMessage(0);
				}
				else {
					failHandler.sendEmptyMessage(0);
				}
			}
		}.sendEmptyMessage(0);		
	}
	

	
}
