/*
 * Maps each HTTP verb to a factory for a fresh, empty HttpClient request; HttpUri fills in the
 * URI, headers and body afterwards.
 */
package com.syrazo.hytwms.command.httpclient;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;

public enum RequestMethod {
	GET {

		public HttpRequestBase getRequest() {
			return new HttpGet();
		}

	},
	HEAD {

		public HttpRequestBase getRequest() {
			return new HttpHead();
		}

	},
	POST {

		public HttpRequestBase getRequest() {
			return new HttpPost();
		}

	},
	PUT {

		public HttpRequestBase getRequest() {
			return new HttpPut();
		}

	},
	DELETE {

		public HttpRequestBase getRequest() {
			return new HttpDelete();
		}

	},
	OPTIONS {

		public HttpRequestBase getRequest() {
			return new HttpOptions();
		}

	},
	TRACE {

		public HttpRequestBase getRequest() {
			return new HttpTrace();
		}

	};

	/**
	 * Returns a new object on each call, so requests are never shared; only the POST and PUT
	 * objects can carry a body, which decides whether DataType attaches one.
	 */
	public abstract HttpRequestBase getRequest();

}
