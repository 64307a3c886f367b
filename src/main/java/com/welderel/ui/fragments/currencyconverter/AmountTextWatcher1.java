package com.welderel.ui.fragments.currencyconverter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Typing in amount field 1 converts from row 1. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back. AmountTextWatcher2 and AmountTextWatcher3 pass
 * their own field and row.
 */
class AmountTextWatcher1 implements TextWatcher {
	final CurrencyConverterFragment fragment;
	final EditText field;
	final int row;

	AmountTextWatcher1(CurrencyConverterFragment fragment) {
		this(fragment, fragment.amountField1, 1);
	}

	AmountTextWatcher1(CurrencyConverterFragment fragment, EditText field, int row) {
		this.fragment = fragment;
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
			fragment.setBaseCurrency(row);
		}
	}
}
