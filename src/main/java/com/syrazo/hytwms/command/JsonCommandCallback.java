/*
 * Base for the JSON callbacks used by JsonCommand. It takes the payload type from the subclass's
 * generic declaration. On either outcome it dismisses the progress dialog before calling onSuccess
 * or onError, and errors also show a toast.
 */
package com.syrazo.hytwms.command;

import android.app.ProgressDialog;

import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.command.httpclient.impl.JsonRequestCallback;
import com.alrevia.android.util.MessageBox;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCommandCallback<T> extends JsonRequestCallback<T> {
	private ProgressDialog progressDlg;

	public JsonCommandCallback() {
		super();
		// Works only for a subclass that names T concretely, such as new
		// JsonCommandCallback<JsonResult<X>>() {}; the first actual type argument is then passed
		// to setType.
		Type superClass = getClass().getGenericSuperclass();
		if (superClass instanceof Class<?>) { // sanity check, should never
												// happen
			throw new IllegalArgumentException(
					"Internal error: TypeReference constructed without actual type information");
		}
		Type javaType = ((ParameterizedType) superClass)
				.getActualTypeArguments()[0];
		setType(javaType);
	}

	public final void setProgressDlg(ProgressDialog progressDlg) {
		this.progressDlg = progressDlg;
	}

	public abstract void onSuccess(HttpClientContext cctx, T result);

	public void onError(HttpClientContext cctx, Throwable error) {

	}

	@Override
	public final void success(HttpClientContext cctx, T result) {
		// setProgressDlg must have run first, as JsonCommand ensures, or this dereferences null.
		progressDlg.dismiss();
		onSuccess(cctx, result);
	}

	@Override
	public final void error(HttpClientContext cctx, Throwable error) {
		progressDlg.dismiss();
		MessageBox.showToast(progressDlg.getContext(), "请求服务器出错，请重试.");
		onError(cctx, error);
	}
}
