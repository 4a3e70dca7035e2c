/*
 * Wraps a NumberPicker from number_picker_dialog in an AlertDialog. The positive button, handled
 * by this class's onClick, reports the picker's value; the negative button has no listener and
 * only closes the dialog.
 */
package com.syrazo.hytwms.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.syrazo.hytwms.R;

/**
 * A NumberPicker in a dialog: "set" hands the picked number to the OnNumberSetListener, "cancel"
 * closes it.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnNumberSetListener {
		void onNumberSet(int selectedNumber);
	}

	private final NumberPicker mNumberPicker;
	private OnNumberSetListener mListener;

	/**
	 * @param theme a dialog theme, or -1 for the default one
	 */
	public NumberPickerDialog(Context context, int theme, int initialValue) {
		// Any theme that is not positive becomes 0, which leaves AlertDialog to choose its default
		// theme.
		super(context, theme > 0 ? theme : 0);
		setTitle(R.string.dialog_picker_title);
		View view = LayoutInflater.from(context).inflate(R.layout.number_picker_dialog, null);
		setView(view);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.num_picker);
		// setCurrent does not clamp, so an initial value outside a later setRange is moved into
		// the range only when setRange is called.
		mNumberPicker.setCurrent(initialValue);
		setButton(BUTTON_POSITIVE, context.getText(R.string.dialog_set_number), this);
		setButton(BUTTON_NEGATIVE, context.getText(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	public NumberPicker getNumberPicker() {
		return mNumberPicker;
	}

	public void setRange(int start, int end) {
		mNumberPicker.setRange(start, end);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Takes a number still being typed before reading the value.
		mNumberPicker.clearFocus();
		// Only the positive button reaches here, since the negative button was given no listener.
		if (mListener != null) {
			mListener.onNumberSet(mNumberPicker.getCurrent());
		}
	}
}
