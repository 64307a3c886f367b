package com.welderel.ui.fragments.currencyconverter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in amount field 2 converts from row 2. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back.
 */
class AmountTextWatcher2 implements TextWatcher {
	final CurrencyConverterFragment fragment;

	AmountTextWatcher2(CurrencyConverterFragment fragment) {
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
		if (fragment.amountField2.hasFocus()) {
			fragment.setBaseCurrency(2);
		}
	}
}
