/*
 * Fetches version JSON with a blocking HTTP GET, parses it into VersionInfo and calls the callback
 * only when the server's versionCode is higher than the installed one. Because the call blocks, it
 * has to run off the main thread; VersionUpdateService calls it from its worker thread. Any
 * failure, whether network, HTTP status or parsing, is logged and swallowed, so the callback never
 * hears about errors. A fresh client is built on each call and its connection manager is always
 * shut down in the finally block.
 */
package com.syrazo.hytwms.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alrevia.android.libs.jackson.JsonUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VersionCheckUpdate {

	static final String TAG = VersionCheckUpdate.class.getSimpleName();

	/**
	 * Invoked only when a newer version is found; it is never called for errors or for an equal or
	 * older version.
	 */
	public interface ICheckUpdateCallback {
		public void onCheckUpdate(VersionInfo info);
	}

	private Context context;

	public VersionCheckUpdate(Context context) {
		this.context = context;
	}

	public void checkUpdate(String url, ICheckUpdateCallback callback) {
		// This is -1 if the package lookup fails, so any version of 0 or more then counts as
		// newer.
		int versionCode = getVersionCode(context);

		HttpGet getMethod = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			ResponseHandler<String> responseHandler = new StringResponseHandler();

			String responseBody = client.execute(getMethod, responseHandler);

			VersionInfo version = JsonUtils.parse(responseBody, VersionInfo.class);
			// For example, installed 5 and server 6 calls back, while server 5 or a null parse
			// result does nothing.
			if (version != null && version.versionCode > versionCode) {
				if (callback != null) {
					callback.onCheckUpdate(version);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkUpdate: ", e);
		} finally {
			// Runs on both success and failure, freeing the per-call client's connections.
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Falls back to -1 when the package cannot be found.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	private class StringResponseHandler implements ResponseHandler<String> {

		/**
		 * Returns the string <code>String</code> as the result of processing
		 * the response.
		 * 
		 * @throws IOException
		 * @throws ClientProtocolException
		 */
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// The body stays null when the response has no entity.
			String responseBody = null;
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				String charset = "UTF-8";
				// The body is read as UTF-8 before the status check, so the entity is consumed
				// even for error responses.
				responseBody = EntityUtils.toString(new BufferedHttpEntity(entity), charset);
			}
			StatusLine statusLine = response.getStatusLine();
			// Any status of 300 or more, such as 304 or 404, throws; checkUpdate catches the
			// exception and logs it.
			if (statusLine.getStatusCode() >= 300) {
				throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
			}
			return responseBody;
		}

	}

}
