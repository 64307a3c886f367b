package com.welderel.ui.fragments.currencyconverter;

/**
 * Typing in amount field 3 converts from row 3. Text set by a conversion into an unfocused field
 * converts nothing, so the results do not feed back.
 */
class AmountTextWatcher3 extends AmountTextWatcher1 {
	AmountTextWatcher3(CurrencyConverterFragment fragment) {
		super(fragment, fragment.amountField3, 3);
	}
}
