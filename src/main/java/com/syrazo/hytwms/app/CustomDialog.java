/*
 * Base for the app's own dialogs: every instance is built with the Dialog_Custom style, and its
 * content comes from the subclass's own setContentView call.
 */
package com.syrazo.hytwms.app;

import android.app.Dialog;
import android.content.Context;

import com.syrazo.hytwms.R;

/**
 * A dialog without a title bar; subclasses give it their own layout with setContentView.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog_Custom);
	}
}
