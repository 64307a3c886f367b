/*
 * Carries two conversion results that were computed earlier. When the fragment's handler runs it,
 * it writes each result into its target field using the shared formatter. The source field is not
 * touched.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.widget.EditText;

import java.text.DecimalFormat;

class CurrencyResultRunnable implements Runnable {
	final CurrencyConverterFragment fragment;
	final EditText amountField1;
	final DecimalFormat formatter;
	final double value1;
	final EditText amountField2;
	final double value2;
	CurrencyResultRunnable(CurrencyConverterFragment fragment, EditText amountField1, DecimalFormat formatter, double value1, EditText amountField2, double value2){
		this.fragment = fragment;
		this.amountField1 = amountField1;
		this.formatter = formatter;
		this.value1 = value1;
		this.amountField2 = amountField2;
		this.value2 = value2;
	}
	@Override
	public void run() {
		amountField1.setText(formatter.format(value1));
		amountField2.setText(formatter.format(value2));
	}
}
