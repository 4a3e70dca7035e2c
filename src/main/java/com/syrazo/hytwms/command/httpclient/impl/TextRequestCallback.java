/*
 * Fixes the callback's result type to String by reading the whole response entity as text, and
 * leaves success and error to subclasses.
 */
package com.syrazo.hytwms.command.httpclient.impl;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 简单请求回调实现类
 * 
 */
public abstract class TextRequestCallback implements IRequestCallback<String> {

	@Override
	public final String handleResult(HttpEntity entity) throws Exception {
		// EntityUtils.toString decodes with the charset the entity declares, and falls back to
		// ISO-8859-1 when it declares none.
		String result = EntityUtils.toString(entity);
		return result;
	}

}
