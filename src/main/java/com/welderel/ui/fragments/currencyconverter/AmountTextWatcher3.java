package com.welderel.ui.fragments.currencyconverter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in amount field 3 converts from row 3. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back.
 */
class AmountTextWatcher3 implements TextWatcher {
	final CurrencyConverterFragment fragment;

	AmountTextWatcher3(CurrencyConverterFragment fragment) {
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
		if (fragment.amountField3.hasFocus()) {
			fragment.setBaseCurrency(3);
		}
	}
}
