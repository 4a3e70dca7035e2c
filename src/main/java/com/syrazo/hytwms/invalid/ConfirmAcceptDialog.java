/*
 * Dialog that shows an amount due and fills a change field as the received amount is typed.
 * showConfirmm sets the amount and listener and shows the dialog. The confirm button passes the
 * click on to that listener.
 */
package com.syrazo.hytwms.invalid;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.CustomDialog;
import com.alrevia.util.NumberUtils;
import com.alrevia.util.StringUtils;

public class ConfirmAcceptDialog extends CustomDialog {
	
	public interface ConfirmAcceptListener {
		public void onConfirmAccept();
	}
	
	private TextView textPaymentAmount;
	private EditText editIncome;
	private EditText editChange;
	private Button btnConfirm;

	/**
	 * Kept between shows until the next showConfirmm replaces it.
	 */
	private ConfirmAcceptListener call;

	public ConfirmAcceptDialog(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// The layout must be set before any findViewById call, or the lookups find nothing.
		this.setContentView(R.layout.delivery_item_confirm_accept);
		textPaymentAmount = (TextView) findViewById(R.id.textPaymentAmount);
		editIncome = (EditText) findViewById(R.id.editIncome);
		editChange = (EditText) findViewById(R.id.editChange);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmClick(v);
			}
		});

		// Recompute the change whenever the received amount is edited
		editIncome.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String incomeString = s.toString();
				String paymentAmount = textPaymentAmount.getText().toString();
				// For text that is not a decimal, the change field shows the amount negated.
				// Example: amount "50" with an empty income field shows "-50". Decimal text is
				// passed with the amount to NumberUtils.subtract, and the double result is shown.
				if (StringUtils.isDecimal(incomeString)) {
					double change = NumberUtils.subtract(incomeString, paymentAmount);
					editChange.setText(String.valueOf(change));
				} else {
					editChange.setText("-" + paymentAmount);
				}
			}
		});
	}

	/**
	 * Sets the amount before show(), because the change watcher reads it from textPaymentAmount.
	 */
	public void showConfirmm(CharSequence text, ConfirmAcceptListener call) {
		this.textPaymentAmount.setText(text);
		this.call = call;
		show();
	}

	/**
	 * With no listener, the click does nothing. The dialog is not dismissed here.
	 */
	public void onConfirmClick(View view) {
		if (call != null) {
			call.onConfirmAccept();
		}
	}

}
