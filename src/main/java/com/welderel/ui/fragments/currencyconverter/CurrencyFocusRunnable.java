/*
 * Runs once after the listeners are set. It focuses amount field 1, which triggers the fragment's
 * focus handler, and shows the keyboard. It then enters 1 with the cursor after it and converts
 * that into rows 2 and 3.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CurrencyFocusRunnable implements Runnable {
	final CurrencyConverterFragment fragment;
	CurrencyFocusRunnable(CurrencyConverterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.amountField1.requestFocusFromTouch();
		fragment.amountField1.requestFocus();
		InputMethodManager input = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		input.showSoftInput(fragment.amountField1, 0);
		
		fragment.amountField1.setText("1");
		fragment.amountField1.setSelection(1);
		fragment.setBaseCurrency(1);
	}
}
