/*
 * Deserializes an HTTP body into a type chosen by the caller, using one static Jackson mapper that
 * is configured once in the static block and shared by all subclasses.
 */
package com.syrazo.hytwms.command.httpclient.impl;

import android.util.Log;

import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads the response body as UTF-8 JSON into the type given with setType.
 */
public abstract class JsonRequestCallback<T> implements IRequestCallback<T> {
	private static final String TAG = "JsonRequestCallback";
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		// Unknown JSON fields are skipped instead of failing the parse, and field names without
		// quotes are accepted.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
	}

	private Type type;

	public JsonRequestCallback() {
	}

	/**
	 * Must be called before handleResult, which builds the target Jackson type from this value.
	 */
	protected void setType(Type type) {
		this.type = type;
	}

	@Override
	public T handleResult(HttpEntity entity) throws Exception {
		String json = EntityUtils.toString(entity, HTTP.UTF_8);
		Log.i(TAG, "handleResult: " + json);
		return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
	}
}
