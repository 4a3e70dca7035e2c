/*
 * Performs the login request on a background thread and reports the outcome to LoginActivity
 * through a Handler. attemptAuth starts a thread that runs authenticate. That method serializes a
 * UserAccount to JSON, posts it to the login URL using a shared, lazily created HttpClient and
 * parses the reply into a JsonResult. When the reply's Status is true, it saves the session
 * cookies to the default SharedPreferences under sessionCookies. Every outcome, failures included,
 * ends in sendResult, which posts onAuthenticationResult to the Handler's thread.
 */
package com.syrazo.hytwms.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrazo.hytwms.app.LoginActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.entity.post.UserAccount;
import com.alrevia.android.libs.jackson.JsonUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class LoginUtils {
	
    private static final String TAG = "NetworkUtilities";
    public static final String AUTH_URI = HytClientUrl.Login;
    public static final String FETCH_STATUS_URI =
        "https://samplesyncadapter.appspot.com/fetch_status";
    public static final String BASE_URL = "https://samplesyncadapter.appspot.com";
    public static final String FETCH_FRIEND_UPDATES_URI =
        "https://samplesyncadapter.appspot.com/fetch_friend_updates";

    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_UPDATED = "timestamp";
    public static final String USER_AGENT = "AuthenticationService/1.0";
    /**
     * Ten seconds in milliseconds (10 * 1000 = 10000), used alike for the connect timeout, the
     * socket-read timeout and the connection-pool wait.
     */
    public static final int REGISTRATION_TIMEOUT = 10 * 1000;
    private static HttpClient mHttpClient;


    /**
     * Builds the client only when none exists yet. The timeouts are applied only at that first
     * build, so later calls never reset them.
     */
    public static HttpClient maybeCreateHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new DefaultHttpClient();
            final HttpParams params = mHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, REGISTRATION_TIMEOUT);
            ConnManagerParams.setTimeout(params, REGISTRATION_TIMEOUT);
        }
        return mHttpClient;
    }

    /**
     * Starts the runnable on a new plain thread right away and returns that thread already
     * started; callers may join it but must not start it again.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    /**
     * Returns at once; the login outcome arrives later through handler, never as a return value.
     */
    public static Thread attemptAuth(final String username,
    		final String password,
    		final Handler handler,
    		final Context context) {
        // Use a new thread to avoid blocking the UI thread
        final Thread t = performOnBackgroundThread(new Runnable() {
            public void run() {
                authenticate(username, password, handler, context);
            }
        });
        return t;
    }


    /**
     * Blocks on the network, so call it off the UI thread, as attemptAuth does. Any exception is
     * caught below and reported as a JsonResult that carries only a generic message, whether it
     * comes from an HTTP status of 300 or more or from a reply that is not valid JSON.
     */
    public static void authenticate(String username, String password,
            Handler handler, final Context context) {
        try {
        	UserAccount user = new UserAccount();
        	user.setAccount(username);
        	user.setPassword(password);
        	String params = JsonUtils.stringify(user);
        	HttpEntity entity = new StringEntity(params, HTTP.UTF_8);
            HttpPost post = new HttpPost(AUTH_URI);
            post.addHeader("Content-Type", "application/json; charset=UTF-8");
            post.setEntity(entity);
            HttpContext httpContext = new BasicHttpContext();
            // A fresh cookie store for each call means only the cookies set by this login response
            // are collected and saved below.
            httpContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
            maybeCreateHttpClient();
            HttpResponse resp = mHttpClient.execute(post, httpContext);
            final StatusLine status = resp.getStatusLine();
            // Any status code of 300 or more counts as failure; the exception goes to the catch
            // block, so the caller sees the generic message and not the status.
            if (status.getStatusCode() >= 300) {
                Log.i(TAG, "Error authenticating" + resp.getStatusLine());
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            Log.i(TAG, "Successful authentication");
            JsonResult<Void> result = null;
            String response = getResponseBody(resp);
            Log.i("JsonRequestCallback", "handleResult: " + response);
            ObjectMapper mapper = new ObjectMapper();
            // Unknown fields in the reply are ignored and unquoted field names are accepted, so
            // extra server fields do not fail the login.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            result = mapper.readValue(response, new TypeReference<JsonResult<Void>>() {});
            // Cookies are saved only when the reply parsed and its Status is true; with Status
            // false, the result and its message are still sent to the activity.
            if ( null != result && result.Status ) {
                CookieStore cookieStore = (CookieStore)httpContext.getAttribute(ClientContext.COOKIE_STORE);
                // The cookies become one string of name=value pairs, each ending in a semicolon;
                // for example, sid=ab and lang=zh give sid=ab;lang=zh;.
                String sessionCookies = getCookieString(cookieStore);
            	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            	SharedPreferences.Editor editor = settings.edit();
            	editor.putString("sessionCookies", sessionCookies);
                // commit writes synchronously; when reached through attemptAuth, this runs on the
                // background thread, not the UI thread.
                editor.commit();
            }
            sendResult(handler, context, result);
        } catch (final Exception e) {
            Log.e(TAG, "IOException when getting authtoken", e);
            // A new JsonResult with only Message set stands for every failure, whether it came
            // from the network, the HTTP status or parsing.
            JsonResult<Void> result = new JsonResult<Void>();
            result.Message = "登录出错，请重试.";
            sendResult(handler, context, result);
        } 
    }
    private static String getCookieString(HttpResponse resp) {
        StringBuffer sessionCookies = new StringBuffer();
        Header[] headers = resp.getHeaders("Set-Cookie");
        if (headers != null) {
	        for (Header header : headers) {
	           sessionCookies.append(header.getValue() + ";");
	        }
        }
        return sessionCookies.toString();
    }
    private static String getCookieString(CookieStore cookiestore) {
        StringBuffer sessionCookies = new StringBuffer();
        // An empty store yields an empty string, and that empty string is still saved.
        for (Cookie cookie : cookiestore.getCookies()) {
        	sessionCookies.append(cookie.getName() + "=" + cookie.getValue() + ";");
        }
    	return sessionCookies.toString();
	}
    /**
     * Returns a String of response body if the response is not null.
     * @param response The response from a HTTP call
     * @return The response body string or null
     * @throws IOException if the response body cannot be read
     */
    private static String getResponseBody(HttpResponse response) throws IOException {

        String responseBody = null;
        HttpEntity entity = response.getEntity();
    
        if (entity != null) {
            // Buffering reads the whole body into memory, and it is decoded as UTF-8 when the
            // entity names no charset.
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
            responseBody = EntityUtils.toString(bufferedHttpEntity, HTTP.UTF_8);
        }

        return responseBody;
    }

    /**
     * Sends the result or an error to the Handler.
     * @param handler: the Handler to send messages to.
     * @param context: the LoginActivity that receives the result.
     * @param result: the result object to send.
     */
    private static void sendResult(Handler handler, final Context context, final JsonResult<Void> result) {
        // With either argument null the result is dropped silently, so authenticate can run with
        // no UI receiver.
        if (handler == null || context == null) {
            return;
        }
        // The callback runs on the Handler's thread, and context must be a LoginActivity or the
        // cast fails there.
        handler.post(new Runnable() {
            public void run() {
                ((LoginActivity) context).onAuthenticationResult(result);
            }
        });
    }
    /**
     * 请求结果回调接口
     */
    public static interface AsyncHttpResponseCallback {
    
        /**
         * 请求完成回调
         * 
         * @param success	是否请求成功
         * @param response	请求返回的数据对象
         */
        public void onRequestComplete(boolean success, JsonResult<?> response);
    }
}
