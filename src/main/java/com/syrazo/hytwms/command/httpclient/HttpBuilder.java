/*
 * Runs one HTTP request described by an HttpUri and reports the outcome to an IRequestCallback.
 * Setters fill the HttpUri, then setRequestCallback either queues the request on a ten-thread pool
 * shared by every builder or runs it on the caller's thread. The worker executes the request
 * through HttpClientManager with this builder's context and lets the callback parse a 200 body. It
 * then delivers success or error, posted through a shared Handler when one exists.
 */
package com.syrazo.hytwms.command.httpclient;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.syrazo.hytwms.command.httpclient.impl.IRequestCallback;
import com.syrazo.hytwms.command.httpclient.impl.JsonRequestCallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpBuilder {
	public static final int BUFFER_SIZE = 4096;
	public static final String TAG = HttpBuilder.class.getSimpleName();

	private HttpUri uri;
	private DefaultHttpClientContext httpContext;
	private Context mContext;
	/**
	 * Asynchronous by default; with false, setRequestCallback blocks the calling thread for the
	 * whole exchange.
	 */
	private boolean async = true;
	private boolean isCancelled = false;

	private static final int DEFAULT_THREAD_POOL_SIZE = 10;
	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
	/**
	 * Static, so the first builder that creates it fixes the thread whose Looper runs every later
	 * builder's callbacks.
	 */
	private static Handler mHandler = null;

	private FutureTask<?> mFuture;

	private HttpBuilder(Context context, String url) {
		this.mContext = context;
		this.uri = new HttpUri(url);
		this.httpContext = new DefaultHttpClientContext();
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	/**
	 * 发送文本数据至服务器
	 */
	public void setData(Object data) {
		uri.setData(data, DataType.TEXT);
	}

	public void setData(Object data, DataType dataType) {
		uri.setData(data, dataType);
	}

	public void setMethod(RequestMethod method) {
		uri.setMethod(method);
	}

	public void setContentType(String contentType) {
		uri.setContentType(contentType);
	}

	public void setHeader(String name, String value) {
		uri.setHeader(name, value);
	}

	public void addHeaderCookie(String name, String value) {
		uri.setHeader("Cookie", name + "=" + value);
	}

	public void addHeaderCookie(String cookie) {
		uri.setHeader("Cookie", cookie);
	}

	/**
	 * Http请求入口
	 */
	public static HttpBuilder request(Context context, String url) {
		HttpBuilder request = new HttpBuilder(context, url);
		return request;
	}

	/**
	 * new Handler() binds to the current thread's Looper and throws on a thread without one; the
	 * catch leaves mHandler null, so callbacks then run on the worker thread.
	 */
	static void checkHandler() {
		try {
			if (mHandler == null)
				mHandler = new Handler();
		} catch (Exception e) {
			Log.e(TAG, "checkHandler: ", e);
			mHandler = null;
		}
	}

	public <T> void setRequestCallback(final IRequestCallback<T> callback) {
		if (async) {
			checkHandler();
			newFutureTask(callback);
			// mFuture belongs to the builder, so a second call replaces it and cancel then reaches
			// only the newest task.
			executor.execute(mFuture);
		} else {
			executeRequest(callback);
		}
	}

	private <T> void newFutureTask(final IRequestCallback<T> callback) {
		Runnable mWorker = new Runnable() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				executeRequest(callback);
			}
		};

		mFuture = new FutureTask<Void>(mWorker, null) {
			@Override
			protected void done() {
				// get() rethrows what the worker threw. Because executeRequest catches every
				// Exception, mostly Errors surface here and are rethrown on the pool thread; a
				// cancelled task is ignored.
				try {
					get();
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				} catch (ExecutionException e) {
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// ignore error
				} catch (Throwable t) {
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							t);
				}
			}
		};
	}

	public void cancel() {
		isCancelled = true;
		// cancel(true) keeps a queued task from running and interrupts one in progress; a
		// synchronous run leaves nothing to cancel.
		if (mFuture != null)
			mFuture.cancel(true);
	}

	private <T> void executeRequest(final IRequestCallback<T> callback) {
		try {
			HttpResponse response = requestHttp();

			// Only 200 is parsed. Any other status, including other 2xx codes, goes to error, and
			// a failure inside handleResult is caught below and reported as error too.
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				T result = callback.handleResult(response.getEntity());
				handleSuccess(result, callback);
				break;
			default:
				handlerError(
						callback,
						new Exception("返回状态码出错："
								+ httpContext.getStatusCode()));
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, "executeRequest: ", e);
			handlerError(callback, e);
		}
	}

	public <T> void handleSuccess(final T result,
			final IRequestCallback<T> call) {
		// Also used in synchronous mode: once any async start has created the Handler, results are
		// posted to its thread instead of running on the caller's.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				public void run() {
					call.success(httpContext, result);
				}
			});
		} else {
			call.success(httpContext, result);
		}
	}

	private <T> void handlerError(final IRequestCallback<T> callback,
			final Exception e) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				public void run() {
					callback.error(httpContext, e);
				}
			});
		} else {
			callback.error(httpContext, e);
		}
	}

	private HttpResponse requestHttp() throws Exception {
		HttpUriRequest request = uri.getHttpUriRequest();
		return HttpClientManager.execute(request, httpContext);
	}

	public static void main(String[] args) {

		HttpBuilder http = HttpBuilder.request(null, "http://www.baidu.com");
		http.setMethod(RequestMethod.POST);
		http.setContentType(HttpUri.contentType_JSON);
		http.setData(new Object(), DataType.JSON);

		http.setRequestCallback(new JsonRequestCallback<Account>() {

			@Override
			public void success(HttpClientContext cctx, Account result) {

			}

			@Override
			public void error(HttpClientContext cctx, Throwable e) {

			}
		});

	}

}
