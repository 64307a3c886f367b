/*
 * Forces the soft keyboard open for an autocomplete field; showSearchBar posts it 200 ms after the
 * field requests focus.
 */
package com.welderel.ui.fragments.weather;

import android.widget.AutoCompleteTextView;

import com.welderel.ui.fragments.RootFragment;

final class ShowKeyboardRunnable
 implements Runnable
{

	@Override
	public void run()
	{
		RootFragment.forceShowKeyboard(view);
	}

	final AutoCompleteTextView view;

	ShowKeyboardRunnable(AutoCompleteTextView view)
	{
		this.view = view;
	}
}
