/*
 * Builds a JSON POST to one URL over HttpBuilder, attaching the stored session cookie and tying a
 * progress dialog to the request. A command is first configured with setType, setData and the
 * progress setters. It is then started by executeRequestCallback or executeRequestCallbackUI.
 * Starting hands the dialog to the callback, which dismisses it when the reply arrives, and
 * cancelling the dialog aborts the request.
 */
package com.syrazo.hytwms.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrazo.hytwms.command.httpclient.DataType;
import com.syrazo.hytwms.command.httpclient.HttpBuilder;
import com.syrazo.hytwms.command.httpclient.HttpUri;
import com.syrazo.hytwms.command.httpclient.RequestMethod;
import com.alrevia.android.util.MessageBox;

public class JsonCommand {
	private Context mContext;
	private HttpBuilder http;
	private boolean cookieEnable = true;
	private ProgressDialog progressDlg;

	private JsonCommand(Context context, String url) {
		this.mContext = context;
		this.http = HttpBuilder.request(mContext, url);
		this.http.setMethod(RequestMethod.POST);
		this.http.setContentType(HttpUri.contentType_JSON);

		// The dialog is made here so that setProgressMessage can change it before the request
		// starts; it stays hidden until executeRequestCallbackUI shows it.
		progressDlg = MessageBox.showProgressDialog(context, "正在处理，请稍后...",
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
		progressDlg.hide();
	}

	public static JsonCommand request(Context context, String url) {
		return new JsonCommand(context, url);
	}

	public void setType(RequestMethod type) {
		http.setMethod(type);
	}

	public void setCookieEnable(boolean cookieEnable) {
		this.cookieEnable = cookieEnable;
	}

	public void setProgressMessage(int resid) {
		setProgressMessage(mContext.getResources().getString(resid));
	}

	public void setProgressMessage(String progressMessage) {
		progressDlg.setMessage(progressMessage);
	}

	public void setData(Object data) {
		http.setData(data, DataType.JSON);
	}

	public <T> void executeRequestCallbackUI(JsonCommandCallback<T> call) {
		progressDlg.show();
		executeRequestCallback(call);
	}

	public <T> void executeRequestCallback(JsonCommandCallback<T> call) {
		call.setProgressDlg(progressDlg);

		if (cookieEnable) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			// A missing preference yields null, which is passed on unchanged.
			String cookie = preferences.getString("sessionCookies", null);
			http.addHeaderCookie(cookie);
		}
		// This must come last: the method, body and headers are read from the builder's HttpUri
		// when the request is built, so later setters have no effect on an async start.
		http.setRequestCallback(call);
	}

	public void cancel() {
		progressDlg.dismiss();
		http.cancel();
	}
}
