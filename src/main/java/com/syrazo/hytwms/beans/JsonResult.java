/*
 * Wraps a server reply of status flag, status code, message and typed payload. isValid accepts a
 * reply only when it is present and its flag is true. Otherwise it shows a dialog, and dismissing
 * that dialog asks the user to log in again when the code marks the session as not logged in.
 */
package com.syrazo.hytwms.beans;

import android.content.Context;
import android.content.DialogInterface;

import com.syrazo.hytwms.app.MainActivity;
import com.alrevia.android.util.MessageBox;

public class JsonResult<T> {
	public static final int NOT_LOGIN = -2;
	public boolean Status;
	public int StatusCode;
	public String Message;
	public T Data;

	public static <T> boolean isValid(final Context context,
			final JsonResult<T> result) {
		// A null reply counts as invalid, and a fixed text stands in for its missing message.
		boolean valid = (result != null && result.Status);
		if (!valid) {
			MessageBox.showMessageDialog(context, result == null ? "请求服务器数据为空，请重试!"
					: result.Message, "系统提示",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							if (result != null && result.StatusCode == NOT_LOGIN) {	
								MainActivity.reLogin(context);
							}
						}
					});

		}
		return valid;
	}

	@Override
	public String toString() {
		return "JsonResult [Status=" + Status + ", StatusCode=" + StatusCode
				+ ", Message=" + Message + ", Data=" + Data + "]";
	}

}
