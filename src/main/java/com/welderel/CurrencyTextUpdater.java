/*
 * Deferred update that writes two converted amounts into their fields, both formatted with the
 * same DecimalFormat.
 */
package com.welderel;

import android.widget.EditText;

import java.text.DecimalFormat;

class CurrencyTextUpdater implements Runnable
{
	final CurrencyConverterActivity activity;
	/**
	 * field1 shows conversion1 and field2 shows conversion2; the values are fixed when the object
	 * is built and are only formatted when run executes.
	 */
	final EditText field1;
	final DecimalFormat formatter;
	final double conversion1;
	final EditText field2;
	final double conversion2;

	CurrencyTextUpdater(CurrencyConverterActivity activity, EditText field1, DecimalFormat formatter, double conversion1, EditText field2, double conversion2)
	{
		this.activity = activity;
		this.field1 = field1;
		this.formatter = formatter;
		this.conversion1 = conversion1;
		this.field2 = field2;
		this.conversion2 = conversion2;
	}


	@Override
	public void run()
	{
		// Both fields are written inside one run, so they change together.
		field1.setText(formatter.format(conversion1));
		field2.setText(formatter.format(conversion2));
	}
}
