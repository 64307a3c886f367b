package com.welderel.ui.fragments.currencyconverter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in amount field 1 converts from row 1. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back.
 */
class AmountTextWatcher1 implements TextWatcher {
	final CurrencyConverterFragment fragment;

	AmountTextWatcher1(CurrencyConverterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fragment.amountField1.hasFocus()) {
			fragment.setBaseCurrency(1);
		}
	}
}
