/*
 * Adds a CurrencyConverterFragment into R.id.content_frame, passes it the launching intent's
 * extras as arguments, and tags it with its own tag.
 */
package com.welderel.ui.activities.singlepane;

import com.welderel.R;
import com.welderel.ui.fragments.currencyconverter.CurrencyConverterFragment;

public class CurrencyConverterRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		CurrencyConverterFragment frag = new CurrencyConverterFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
