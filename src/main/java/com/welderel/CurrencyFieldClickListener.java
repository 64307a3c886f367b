/*
 * Click handler for the three currency selector views: it opens the picker for slot 1, 2 or 3 and
 * then hides the soft keyboard using the window token of that slot's amount field.
 */
package com.welderel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CurrencyFieldClickListener implements View.OnClickListener
{

	final CurrencyConverterActivity activity;

	CurrencyFieldClickListener(CurrencyConverterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The first amount field is the default target, so a click from any other view id opens no
		// picker but still hides the keyboard through edit_currency1.
		View targetEdit = activity.getView().findViewById(R.id.edit_currency1);
		if (v.getId() == R.id.view_currency1)
		{
			activity.showCurrencyPicker(1);
		}
		else if (v.getId() == R.id.view_currency2)
		{
			activity.showCurrencyPicker(2);
			targetEdit = activity.getView().findViewById(R.id.edit_currency2);
		}
		else if (v.getId() == R.id.view_currency3)
		{
			activity.showCurrencyPicker(3);
			targetEdit = activity.getView().findViewById(R.id.edit_currency3);
		}

		//Hide the soft keyboard.
		InputMethodManager imm = (InputMethodManager)activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs for every click, after the picker has been requested.
		imm.hideSoftInputFromWindow(targetEdit.getWindowToken(), 0);
	}
}
