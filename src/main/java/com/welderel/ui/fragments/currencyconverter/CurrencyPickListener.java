/*
 * Handles a currency picked from a dialog. It dismisses the dialog and stores the pick in the
 * fragment slot chosen by index. It saves the currency code in settings, then relabels the slot
 * and recomputes from the first currency.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.content.DialogInterface;

import com.galletix.currency.ConverterCurrency;
import com.welderel.SettingsManager;
import com.welderel.ui.ItemPickListener;

class CurrencyPickListener implements ItemPickListener {

	final CurrencyConverterFragment fragment;
	final int index;
	final SettingsManager rateStore;

	CurrencyPickListener(CurrencyConverterFragment fragment, int index, SettingsManager rateStore) {
		this.fragment = fragment;
		this.index = index;
		this.rateStore = rateStore;
	}

	@Override
	public void onItemPicked(DialogInterface dialog, int which, Object item) {

		dialog.dismiss();

		if (item != null) {
			ConverterCurrency curr = (ConverterCurrency) item;
			// Slots are numbered 1 to 3 and preference positions 0 to 2, so slot 1 is saved at
			// position 0.
			if (index == 1) {
				fragment.currency1 = curr;
				rateStore.setCurrencyPref(0, fragment.currency1.getCurrencyCode());
			} else if (index == 2) {
				fragment.currency2 = curr;
				rateStore.setCurrencyPref(1, fragment.currency2.getCurrencyCode());
			} else if (index == 3) {
				fragment.currency3 = curr;
				rateStore.setCurrencyPref(2, fragment.currency3.getCurrencyCode());
			}

			// Relabelling and setBaseCurrency(1) run after the slot and preference are updated, so
			// they see the new currency.
			if (index != -1) {
				fragment.updateCurrencyLabels(index, curr);
				fragment.setBaseCurrency(1);
			}
		}
	}

}
