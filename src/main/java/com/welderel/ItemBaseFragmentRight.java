/*
 * Base for item fragments built on BaseRightFragment, with the same rate-us override and formatter
 * setup. getRateUsOverride reads an optional Boolean from the arguments.
 * createBaseActivityDelegate uses it to choose between the superclass helper and one built over a
 * ToggleSettings carrying that value. Refresh is off and the view hooks do nothing.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;

import java.util.Locale;

public abstract class ItemBaseFragmentRight extends BaseRightFragment
{
	private DateFormatter dateFormat;
	private DateFormatter timeFormat;
	private DateFormatter numberFormat;
	private DateFormatter dateFormatWide;
	private DateFormatter timeFormatWide;
	private DateFormatter currencyFormat;

	@Override
	protected ScreenDialogHelper createBaseActivityDelegate()
	{
		// Only a null override, meaning no arguments or no key, falls back to the superclass
		// helper.
		Boolean rateUsOverride = getRateUsOverride();
		if(rateUsOverride == null)
		{
			return super.createBaseActivityDelegate();
		}
		ToggleSettings ts = new ToggleSettings();
		ts.setSecondary(rateUsOverride);
		return new ScreenDialogHelper(new FragmentHost(this, ts));
	}

	protected Boolean getRateUsOverride()
	{
		Bundle b = this.getArguments();
		if (b != null)
		{
			if (b.containsKey("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override"))
			{
				// A stored false still counts as an override and is passed on as FALSE.
				return b.getBoolean("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override", false) ? Boolean.TRUE : Boolean.FALSE;
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The host activity supplies locale and date order, so this must run once the fragment is
		// attached. The formatters are set before super.onCreate.
		Locale locale = LocaleUtils.getLocale(getBaseActivity());
		int order = DateUtils2.getDateOrder(getBaseActivity(), true);

		dateFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
		timeFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
		numberFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
		dateFormatWide = DateUtils2.createStyleFormatter(DateFormatPattern.narrowDayMonthDayYear, locale, order);
		timeFormatWide = DateUtils2.createStyleFormatter(DateFormatPattern.longDayMonthDayYear, locale, order);
		currencyFormat = DateUtils2.createStyleFormatter(DateFormatPattern.monthDay, locale, order);

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean isRefreshable()
	{
		return false;
	}

	@Override
	public void initViews(View rootView)
	{

	}

	@Override
	public void initListeners(View rootView)
	{

	}

	@Override
	public void initViews(View rootView, Bundle savedInstanceState)
	{

	}
}
