/*
 * Hides the soft keyboard for the view's window on every focus change, both when the view gains
 * focus and when it loses it, because hasFocus is never checked.
 */
package com.welderel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideFocusListener implements View.OnFocusChangeListener  {
	final WeatherActivity activity;

	KeyboardHideFocusListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
