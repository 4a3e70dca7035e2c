/*
 * Sends one JSON POST and reports the outcome to a JsonRequestCallback. post converts the params
 * to JSON, writes them with the stored Cookie header, and reads the status, headers and body text.
 * When the status is 200, the callback parses the body. Every failure along the way is caught and
 * kept in error, and then only one of onSuccess or onFailure is called with whatever was gathered.
 * The cookie string applies to all later posts made through the same instance.
 */
package com.alrevia.android.net.http;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON POST客户端。请求在调用线程上执行，回调也在调用线程上、post返回之前运行，
 * 不需要Looper；调用方应在后台线程上调用（网络请求不能在主线程上进行）
 */
public class AsyncHttpClient {
    private static final String TAG = AsyncHttpClient.class.getSimpleName();

    private String cookies;

    /**
     * 请求带上的Cookie头，例如"n=v;n=v;"；null表示不带
     */
    public void addCookieHeader(String cookies) {
        this.cookies = cookies;
    }

    /**
     * 以params的对象作为JSON请求体POST到url。状态200且响应能解析时调用onSuccess，
     * 否则调用onFailure
     */
    public <T> void post(String url, JsonRequestParams params, JsonRequestCallback<T> callback) {
        // These defaults reach onFailure when a step fails early: a failure in toJson or in
        // connecting passes a null content.
        int statusCode = 0;
        Header[] headers = null;
        String content = null;
        T result = null;
        Throwable error = null;

        try {
            String body = params.toJson();
            if (body == null)
                throw new IllegalArgumentException("request data cannot be written as JSON");

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                if (cookies != null)
                    conn.setRequestProperty("Cookie", cookies);

                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }

                statusCode = conn.getResponseCode();
                headers = toHeaders(conn.getHeaderFields());
                // HttpURLConnection throws from getInputStream for statuses of 400 and up, so
                // their body is read from the error stream instead. That stream can be null, and
                // readText then returns null.
                content = readText(statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream());
                if (statusCode == 200) {
                    // Only 200 counts as success; a 201 or 204, for example, goes to onFailure as
                    // an HttpResponseException with its body text.
                    result = callback.parse(content);
                } else {
                    error = new HttpResponseException(statusCode, conn.getResponseMessage());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // This also catches parse failures, so a 200 whose body does not match T reaches
            // onFailure with the body text still in content.
            Log.e(TAG, "post: " + url, e);
            error = e;
        }

        // Callbacks run outside the try, so an exception thrown by onSuccess is not reported
        // again through onFailure.
        if (error == null) {
            callback.onSuccess(statusCode, headers, result);
        } else {
            callback.onFailure(error, content);
        }
    }

    /**
     * The status line (null key) is left out.
     */
    private static Header[] toHeaders(Map<String, List<String>> fields) {
        // HttpURLConnection groups values under one name, and each value becomes its own Header,
        // so a response with two Set-Cookie lines yields two entries.
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() == null)
                continue;
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
