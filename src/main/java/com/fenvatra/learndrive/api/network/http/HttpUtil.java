/*
 * Blocking HTTP helpers built on HttpURLConnection. downFile streams a URL into a file through
 * FileUtil and reports the outcome as an int code. downStr reads a whole response as text. Both
 * block until the transfer ends, and FileLoad calls downFile from its background looper.
 */
package com.fenvatra.learndrive.api.network.http;

import com.fenvatra.learndrive.api.network.help.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpUtil {
	
	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 *            下载地址
	 * @param path
	 *            文件存放路径
	 * @param file
	 *            文件名称,当为null时,自动获取
	 * @return 当下载完成时提示 0 ,当文件保存失败为 -1 ,当服务器连接失败或超时为 -2
	 *         (地址错误或服务器返回错误时也返回 -2;读写中断时为 -1)
	 */
	public int downFile(String urlStr, String path, String file) {
		// 自动获取文件名称
		if (file == null)
			file = FileUtil.getFileName(urlStr);
		FileUtil fileUtils = new FileUtil();
		InputStream urlInputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection httpcon = (HttpURLConnection) url
					.openConnection();
			// Connect and read each time out after 5000 ms; a read timeout surfaces as
			// SocketTimeoutException and yields -2.
			httpcon.setConnectTimeout(5000);
			httpcon.setReadTimeout(5000);
			urlInputStream = httpcon.getInputStream();
			File savedFile = fileUtils.inputToFile(path, file, urlInputStream);
			// A null from inputToFile is the only path to -1, which keeps a save failure apart
			// from the -2 network codes.
			if (savedFile == null) {
				return -1;
			}
			return 0;
		} catch (HttpHostConnectException e) {
			return -2;
		} catch (ConnectTimeoutException e) {
			return -2;
		} catch (SocketTimeoutException e) {
			return -2;
		} catch (ConnectException e) {
			return -2;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		} finally {
			// The stream is closed on every return path, including the early returns inside try.
			if (urlInputStream != null)
				try {
					urlInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * 根据URL获取字符串
	 * 
	 * @param urlStr
	 *            获取地址
	 * @return 返回字符串,连接或读取失败时为 null
	 */
	public String downStr(String urlStr) {
		// Lines are appended without their line breaks, so a multi-line body comes back joined
		// into one string.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个url对象
			URL url = new URL(urlStr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (buffer != null)
					buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
