/*
 * Handles taps on the three currency rows. The row's id picks which picker to open, and the
 * keyboard is then hidden using the window token of that row's amount field.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welderel.R;

class CurrencyViewClickListener implements View.OnClickListener {
	final CurrencyConverterFragment fragment;
	CurrencyViewClickListener(CurrencyConverterFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view){
		// Row 1's field is the default, so an unmatched id opens no picker but still hides the
		// keyboard through field 1.
		View etview = fragment.getView().findViewById(R.id.edit_currency1);
		if (view.getId() == R.id.view_currency1){
			fragment.showCurrencyPicker(1);
		} else if (view.getId() == R.id.view_currency2){
			fragment.showCurrencyPicker(2);
			etview = fragment.getView().findViewById(R.id.edit_currency2);
		} else if (view.getId() == R.id.view_currency3){
			fragment.showCurrencyPicker(3);
			etview = fragment.getView().findViewById(R.id.edit_currency3);
		}
		InputMethodManager input = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(etview.getWindowToken(), 0);
	}
}
