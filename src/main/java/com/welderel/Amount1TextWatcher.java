package com.welderel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Typing in amount field 1 converts from row 1; text set by a conversion into an unfocused
 * field converts nothing. Amount2TextWatcher and Amount3TextWatcher pass their own field and row.
 */
class Amount1TextWatcher implements TextWatcher {
	final CurrencyConverterActivity activity;
	final EditText field;
	final int row;

	Amount1TextWatcher(CurrencyConverterActivity activity) {
		this(activity, activity.amount1Edit, 1);
	}

	Amount1TextWatcher(CurrencyConverterActivity activity, EditText field, int row) {
		this.activity = activity;
		this.field = field;
		this.row = row;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (field.hasFocus()) {
			activity.recalculateFrom(row);
		}
	}
}
