package com.welderel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in amount field 2 converts from row 2; text set by a conversion into an unfocused
 * field converts nothing.
 */
class Amount2TextWatcher implements TextWatcher {
	final CurrencyConverterActivity activity;

	Amount2TextWatcher(CurrencyConverterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.amount2Edit.hasFocus()) {
			activity.recalculateFrom(2);
		}
	}
}
