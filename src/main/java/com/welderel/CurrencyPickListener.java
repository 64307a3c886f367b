/*
 * Handles the choice made in the currency picker: it stores the picked currency in the slot given
 * by requestType, saves its code as a preference, and refreshes the labels and the conversion.
 */
package com.welderel;

import android.content.DialogInterface;

import com.galletix.currency.ConverterCurrency;
import com.welderel.ui.ItemPickListener;

class CurrencyPickListener implements ItemPickListener
{
	final CurrencyConverterActivity activity;
	/**
	 * 1, 2 or 3 selects the currency slot; the preference index is one less, so slot 3 saves at
	 * index 2.
	 */
	final int requestType;

	CurrencyPickListener(CurrencyConverterActivity activity, int requestType)
	{
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void onItemPicked(DialogInterface dialog, int index, Object item)
	{
		//Dismiss the dialog immediately.
		dialog.dismiss();

		// The dialog is already dismissed, so a null pick simply closes it with no change.
		if (item == null)
			return;

		// The item must be a ConverterCurrency, otherwise the cast throws.
		ConverterCurrency c = (ConverterCurrency)item;
		if (requestType == 1)
		{
			activity.currency1 = c;
			activity.settings.setCurrencyPref(0, (activity.currency1.getCode()));
		}
		else if (requestType == 2)
		{
			activity.currency2 = c;
			activity.settings.setCurrencyPref(1, (activity.currency2.getCode()));
		}
		else if (requestType == 3)
		{
			activity.currency3 = c;
			activity.settings.setCurrencyPref(2, (activity.currency3.getCode()));
		}


		// Any requestType other than -1 refreshes the labels and recalculates from the first
		// field, including values outside 1 to 3 for which no slot was set.
		if (requestType != -1) {
			activity.updateCurrencyLabels(requestType, c);
			activity.recalculateFrom(1);
		}
	}
}
