/*
 * Deferred action that puts focus on the first amount field, opens the keyboard, seeds the amount
 * with "1" and converts from that field.
 */
package com.welderel;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CurrencyFocusRunnable implements Runnable
{
	final CurrencyConverterActivity activity;

	CurrencyFocusRunnable(CurrencyConverterActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void run()
	{
		// Focus is requested before showSoftInput because the keyboard attaches to the focused
		// field.
		activity.amount1Edit.requestFocusFromTouch();
		activity.amount1Edit.requestFocus();
		InputMethodManager imm = (InputMethodManager)activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.amount1Edit, 0);
		// The text is set before the selection, since index 1 is only valid once the text has one
		// character; the caret then sits after the "1".
		activity.amount1Edit.setText("1");
		activity.amount1Edit.setSelection(1);
		activity.recalculateFrom(1);
	}
}
