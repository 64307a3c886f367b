package com.welderel;

/**
 * Typing in amount field 2 converts from row 2; text set by a conversion into an unfocused
 * field converts nothing.
 */
class Amount2TextWatcher extends Amount1TextWatcher {
	Amount2TextWatcher(CurrencyConverterActivity activity) {
		super(activity, activity.amount2Edit, 2);
	}
}
