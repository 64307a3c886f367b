package com.welderel;

/**
 * Typing in amount field 3 converts from row 3; text set by a conversion into an unfocused
 * field converts nothing.
 */
class Amount3TextWatcher extends Amount1TextWatcher {
	Amount3TextWatcher(CurrencyConverterActivity activity) {
		super(activity, activity.amount3Edit, 3);
	}
}
