/*
 * Mutable record of one HTTP exchange, handed to callbacks. setRequest stores the outgoing request
 * and its URI. setResponse then replaces the message with the response and takes its status, body
 * entity and the cookie store's cookies, also indexed by name in cookieMap.
 */
package com.syrazo.hytwms.command.httpclient;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;

public class DefaultHttpClientContext implements HttpClientContext {
	private HttpMessage message;
	private URI uri;
	private HttpEntity entity;
	/**
	 * Stays 400 until setResponse runs, so anything read earlier sees a bad-request code.
	 */
	private int statusCode = HttpStatus.SC_BAD_REQUEST;
	private List<Cookie> cookies;
	private Map<String, String> cookieMap = new HashMap<String, String>();

	@Override
	public HttpMessage getMessage() {
		return message;
	}

	@Override
	public URI getURI() {
		return uri;
	}

	@Override
	public HttpEntity getEntity() {
		return entity;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public List<Cookie> getCookies() {
		return cookies;
	}

	@Override
	public Map<String, String> getCookieMap() {
		return cookieMap;
	}

	public void setRequest(HttpUriRequest request) {
		this.message = request;
		this.uri = request.getURI();
	}

	public void setResponse(HttpResponse response, CookieStore cookieStore) {
		this.message = response;
		this.statusCode = response.getStatusLine().getStatusCode();
		this.entity = response.getEntity();
		this.cookies = cookieStore.getCookies();
		// If two cookies share a name, the later one in the list wins in cookieMap; the map is
		// never cleared, so names from an earlier response stay in it.
		for (Cookie cookie : cookies) {
			cookieMap.put(cookie.getName(), cookie.getValue());
		}
	}

	@Override
	public boolean containsCookie(String cookieName) {
		if (cookieName != null) {
			// cookies is null before setResponse, so this loop needs a response first.
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName))
					return true;
			}
		}
		return false;
	}
}
