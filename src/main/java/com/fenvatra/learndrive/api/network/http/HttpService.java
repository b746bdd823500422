/*
 * Makes blocking HTTP calls with HttpURLConnection: a GET with a query string, a url-encoded form
 * POST and a multipart POST with files, each returning the response body decoded as UTF-8.
 * processUrl rewrites a url on HttpUrls.HOST_URL's host onto a base taken from a system property.
 * Each request goes through open, which sets the timeouts, and then read. read throws IOException
 * on any status other than 200 and always disconnects.
 */
package com.fenvatra.learndrive.api.network.http;

import com.fenvatra.learndrive.api.url.HttpUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求实现类: GET, 表单POST, 文件POST;失败时抛出异常
 */
public class HttpService implements UrlHolder {
    /**
     * 接口服务器地址的设置(JVM系统属性),如 http://127.0.0.1:8080 ;没有设置时地址保持原样
     */
    public static final String API_URL = "learndrive.api.url";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    @Override
    public String processUrl(String url) {
        String base = System.getProperty(API_URL);
        try {
            URL u = new URL(url);
            if (base != null && !base.isEmpty() && u.getHost().equals(new URL(HttpUrls.HOST_URL).getHost())) {
                return base + u.getFile();
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a url or HOST_URL that cannot be parsed
            // comes back unchanged.
            return url;
        }
        return url;
    }

    public String getString(String url, Map<String, Object> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // The first entry gets "?" and later ones "&", in the map's iteration order. {a=1,
            // b=x} gives "?a=1&b=x", and an empty map leaves the url bare.
            query.append(query.length() == 0 ? "?" : "&").append(param.getKey()).append("=").append(param.getValue());
        }
        return read(open(url + query));
    }

    public String sendPost(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            // Both key and value are URL-encoded as UTF-8. A null value becomes the text "null"
            // through String.valueOf.
            form.append(URLEncoder.encode(param.getKey(), "utf-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "utf-8"));
        }
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // The body must be written before read, because getResponseCode sends the request and ends
        // the output.
        OutputStream os = conn.getOutputStream();
        os.write(form.toString().getBytes("utf-8"));
        os.close();
        return read(conn);
    }

    public String postFile(String url, Map<String, Object> params, Map<String, File> files) throws IOException {
        // A fresh random boundary per request, so it is unlikely to appear inside a part's
        // content.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream os = conn.getOutputStream();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Each text part is a boundary line, a Content-Disposition header, a blank line, the
            // value, then CRLF.
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("utf-8"));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
            // The file is streamed in 4096-byte chunks through copy rather than loaded whole into
            // memory.
            InputStream is = new FileInputStream(file.getValue());
            copy(is, os);
            is.close();
            os.write("\r\n".getBytes("utf-8"));
        }
        // The boundary followed by "--" marks the end of the multipart body.
        os.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
        os.close();
        return read(conn);
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private String read(HttpURLConnection conn) throws IOException {
        try {
            // Any status other than 200 throws, including other 2xx codes, and the message carries
            // the status and url.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream is = conn.getInputStream();
            copy(is, body);
            is.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("utf-8");
        } finally {
            // Runs on the error path too, so a failed status still releases the connection.
            conn.disconnect();
        }
    }

    private void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        // read returns -1 only at end of stream; each chunk writes just the bytes actually read.
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }
}
