/*
 * Collects a request's URL, method, headers, content type and payload, and turns them into an
 * HttpClient request on demand.
 */
package com.syrazo.hytwms.command.httpclient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;

public class HttpUri {
	public static final String contentType_JSON = "application/json";
	public static final String contentType_XML = "application/xml";

	private String url;
	private RequestMethod method = RequestMethod.GET;
	private DataType dataType = DataType.TEXT;
	private Object data;
	private List<Header> headers;
	/**
	 * Form-encoded by default; JsonCommand switches it to JSON through HttpBuilder.
	 */
	private String contentType = "application/x-www-form-urlencoded; charset=utf-8";

	public HttpUri(String url) {
		this.url = url;
		this.headers = new ArrayList<Header>();
	}

	public void setData(Object data, DataType dataType) {
		this.data = data;
		this.dataType = dataType;
	}

	public void setHeader(String name, String value) {
		// Appends rather than replaces, so repeated names, such as several Cookie headers, are all
		// sent.
		headers.add(new BasicHeader(name, value));
	}

	public void setMethod(RequestMethod method) {
		this.method = method;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Builds a new request from the current settings on each call. Content-Type is added after the
	 * custom headers, so one set through setHeader is sent alongside it, and the data type
	 * attaches the body last.
	 */
	public HttpUriRequest getHttpUriRequest() throws Exception {
		HttpRequestBase request = method.getRequest();
		request.setURI(URI.create(url));
		request.setHeaders(headers.toArray(new Header[0]));
		request.addHeader("Content-Type", contentType);
		dataType.setData(request, data);
		return request;
	}
}
