package com.welderel.ui.fragments.currencyconverter;

/**
 * Typing in amount field 2 converts from row 2. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back.
 */
class AmountTextWatcher2 extends AmountTextWatcher1 {
	AmountTextWatcher2(CurrencyConverterFragment fragment) {
		super(fragment, fragment.amountField2, 2);
	}
}
