/*
 * Read-only view of one HTTP exchange given to callbacks: the last message, URI, response entity
 * and status, and the received cookies as a list and by name.
 */
package com.syrazo.hytwms.command.httpclient;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.cookie.Cookie;

public interface HttpClientContext {
	HttpMessage getMessage();

	URI getURI();

	HttpEntity getEntity();

	int getStatusCode();

	List<Cookie> getCookies();

	Map<String, String> getCookieMap();

	boolean containsCookie(String cookieName);
}
