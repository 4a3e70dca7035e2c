/*
 * Turns a request payload into an HTTP body according to its format. setData attaches an entity
 * only to requests that can carry one, which among RequestMethod's kinds are POST and PUT. TEXT
 * and XML produce a null entity, while JSON serializes the object with Jackson into an indented
 * UTF-8 string.
 */
package com.syrazo.hytwms.command.httpclient;

import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public enum DataType {
	TEXT {

		@Override
		protected HttpEntity getEntity(Object data) throws Exception {
			return null;
		}

	},
	XML {
		@Override
		protected HttpEntity getEntity(Object data) throws Exception {
			return null;
		}

	},
	JSON {

		@Override
		protected HttpEntity getEntity(Object data) throws Exception {
			String json = getJSON(data);
			// Only the body's length is logged, as it may hold a password; it is sent as UTF-8.
			Log.i(HttpBuilder.TAG, "data: " + json.length() + " chars");
			return new StringEntity(json, HTTP.UTF_8);
		}

		private String getJSON(Object data) throws IOException,
				JsonGenerationException, JsonMappingException {

			// A fresh mapper is made per call. Field visibility ANY serializes private fields too,
			// without needing getters, and INDENT_OUTPUT pretty-prints the result.
			ObjectMapper mapper = new ObjectMapper();
			StringWriter result = new StringWriter();
			mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
			mapper.writeValue(result, data);
			return result.toString();
		}

	};

	/**
	 * Returns the body for data; it may be null, as it is for TEXT and XML.
	 */
	protected abstract HttpEntity getEntity(Object data) throws Exception;

	public final void setData(HttpRequestBase request, Object data)
			throws Exception {
		// HttpPost and HttpPut extend this base; GET, HEAD, DELETE, OPTIONS and TRACE take the
		// other branch and leave the request without a body.
		if (request instanceof HttpEntityEnclosingRequestBase) {
			HttpEntityEnclosingRequestBase entity = (HttpEntityEnclosingRequestBase) request;
			entity.setEntity(getEntity(data));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Name", "123"));
			params.add(new BasicNameValuePair("Pass", "123"));

			String url = "http://www.----aspx?"
					+ URLEncodedUtils.format(params, HTTP.UTF_8);

		}
	}
}
