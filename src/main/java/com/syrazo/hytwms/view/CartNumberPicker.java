/*
 * Number picker whose text field cannot be typed into. Tapping it opens a NumberPickerDialog with
 * the picker's current value and range, and the number chosen there is applied back through
 * setCurrentAndNotify.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CartNumberPicker extends NumberPicker implements NumberPickerDialog.OnNumberSetListener {

	NumberPickerDialog dialog;

	public CartNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		mText.setCursorVisible(false);
		mText.setFocusable(false);
		mText.setFocusableInTouchMode(false);
		mText.setOnClickListener(textClick);

		// 初始化NumberPickerDialog
		dialog = new NumberPickerDialog(context, -1, getCurrent());
		dialog.setOnNumberSetListener(this); // 使用本地的OnNumberSetListener
	}

	private View.OnClickListener textClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Copied on every tap, so the dialog reflects values that changed after construction.
			dialog.getNumberPicker().setCurrent(getCurrent());
			dialog.setRange(mStart, mEnd);
			dialog.show();
		}
	};

	@Override
	public void onNumberSet(int selectedNumber) {
		setCurrentAndNotify(selectedNumber);
	}
}
