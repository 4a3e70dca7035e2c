/*
 * Declares the callback contract for an HTTP request whose parsed body has type T. handleResult
 * turns the response entity into a T and success takes that same type, while error receives a
 * Throwable instead. The int constants are status codes that implementations share.
 */
package com.syrazo.hytwms.command.httpclient.impl;

import com.syrazo.hytwms.command.httpclient.HttpClientContext;

import org.apache.http.HttpEntity;

public interface IRequestCallback<T> {
	int SUCCESS_OK = 200; // OK - Indicates that the request succeeded

	int NOT_LOGGED_IN = 6400; // 用户未登录
	int SERVER_ERROR = 1600; // 服务器出错
	int PARSER_ERROR = 3200; // 解析错误
	int NETWORK_DISABLED = 400; // 网络不可用
	int CONNECT_TIMEOUT = 800; // 连接超时
	
	/**
	 * 请求结果
	 * 
	 * @param context
	 *            请求上下文
	 * @param datas
	 *            数据 object
	 */
	void success(HttpClientContext context, T datas);

	/**
	 * 请求错误
	 * 
	 * @param context
	 *            请求上下文
	 * @param error
	 *            异常信息
	 */
	void error(HttpClientContext context, Throwable error);

	/**
	 * 处理结果集
	 * 
	 * @param entity
	 *            http请求返回的结果
	 * @return
	 * @throws Exception
	 */
	T handleResult(HttpEntity entity) throws Exception;

}
