package com.welderel;

import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Writes two precomputed converted amounts into their fields, both formatted with the same
 * formatter.
 */
class CurrencyTextUpdater implements Runnable
{
	final CurrencyConverterActivity activity;
	final EditText field1;
	final DecimalFormat formatter;
	final double conversion1;
	final EditText field2;
	final double conversion2;

	CurrencyTextUpdater(CurrencyConverterActivity activity, EditText f1, DecimalFormat fmt, double c1, EditText f2, double c2)
	{
		this.activity = activity;
		this.field1 = f1;
		this.formatter = fmt;
		this.conversion1 = c1;
		this.field2 = f2;
		this.conversion2 = c2;
	}


	@Override
	public void run()
	{
		field1.setText(formatter.format(conversion1));
		field2.setText(formatter.format(conversion2));
	}
}
