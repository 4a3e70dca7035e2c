/*
 * Lazily builds a single thread-safe client and runs every request through it. The body is
 * buffered, and the request, the response and the shared cookie store are passed to the caller's
 * context. Because the cookie store is one static instance, a session cookie received on one
 * request is sent on all later ones.
 */
package com.syrazo.hytwms.command.httpclient;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HttpClient with its CookieStore, shared by every HttpBuilder request (up to HttpBuilder's
 * pool size at once).
 */
abstract class HttpClientManager {
	/**
	 * Thirty seconds, used both as the connect timeout and as the socket read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final int MAX_CONNECTIONS = 10;

	private static DefaultHttpClient httpClient;
	private static final CookieStore cookieStore = new BasicCookieStore();

	/**
	 * Synchronized so that concurrent first calls build only one client; the pool allows ten
	 * connections in total and ten to any one host.
	 */
	private static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager();
			connManager.setMaxTotal(MAX_CONNECTIONS);
			connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
			httpClient = new DefaultHttpClient(connManager);
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			httpClient.setCookieStore(cookieStore);
		}
		return httpClient;
	}

	/**
	 * Runs the request and records it and its response in ctx. The body is read in full here, so
	 * the connection is free again whatever the caller does with the entity.
	 */
	static HttpResponse execute(HttpUriRequest request, DefaultHttpClientContext ctx) throws Exception {
		// The request is recorded before it executes, so the context holds it even when execute
		// throws.
		ctx.setRequest(request);
		HttpResponse response = getHttpClient().execute(request);
		if (response.getEntity() != null) {
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		}
		ctx.setResponse(response, cookieStore);
		return response;
	}
}
