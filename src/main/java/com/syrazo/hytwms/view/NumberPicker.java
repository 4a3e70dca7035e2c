/*
 * Compound view inflated from number_picker. The two buttons and the text field all go through
 * setCurrentAndNotify, which clamps to the range, redraws the field and reports real changes. The
 * field only displays mCurrent; typed text becomes the value when focus leaves the field.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrazo.hytwms.R;

/**
 * A "- number +" stepper limited to [mStart, mEnd]. Steps by the user (and setCurrentAndNotify)
 * tell the OnChangedListener; setCurrent does not.
 */
public class NumberPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	protected EditText mText;
	protected int mStart = 0;
	protected int mEnd = Integer.MAX_VALUE;
	/**
	 * Starts at 0, the same as the default lower bound.
	 */
	protected int mCurrent;

	private Button mDecrement;
	private Button mIncrement;
	private OnChangedListener mListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		mDecrement = (Button) findViewById(R.id.decrement);
		mText = (EditText) findViewById(R.id.numberpicker_input);
		mIncrement = (Button) findViewById(R.id.increment);

		mDecrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentAndNotify(mCurrent - 1);
			}
		});
		mIncrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentAndNotify(mCurrent + 1);
			}
		});
		// A typed number is taken when the field loses focus.
		mText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						// Typing 7 with a range of 1 to 5 stores and shows 5; the listener hears
						// of it only if the old value was not already 5.
						setCurrentAndNotify(Integer.parseInt(mText.getText().toString().trim()));
					} catch (NumberFormatException e) {
						updateView();
					}
				}
			}
		});
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public int getCurrent() {
		return mCurrent;
	}

	/** Sets the value without telling the listener. */
	public void setCurrent(int current) {
		// Stored as given, with no clamping against the range.
		mCurrent = current;
		updateView();
	}

	/** Sets the value (kept within the range) and tells the listener when it changed. */
	public void setCurrentAndNotify(int current) {
		int old = mCurrent;
		mCurrent = Math.max(mStart, Math.min(mEnd, current));
		updateView();
		// Repeating the current value, such as pressing + at the upper bound, does not call the
		// listener.
		if (mListener != null && old != mCurrent) {
			mListener.onChanged(this, old, mCurrent);
		}
	}

	/** Sets the range; the current value is kept, moved into the range if outside it. */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		// Clamping here does not notify the listener.
		mCurrent = Math.max(mStart, Math.min(mEnd, mCurrent));
		updateView();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The buttons and the field have their own enabled state, so disabling the layout alone
		// would leave them active.
		mDecrement.setEnabled(enabled);
		mIncrement.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	private void updateView() {
		mText.setText(String.valueOf(mCurrent));
	}
}
