/*
 * Base for item fragments built on BaseFullFragment. It reads an optional rate-us override from
 * the fragment arguments and uses it to build the screen dialog helper. It also builds six
 * locale-aware formatters in onCreate and offers helpers for picking a flight's date and for
 * showing or hiding text views. The override has three states: absent means the superclass's
 * default helper; present means a FragmentHost whose ToggleSettings secondary flag holds the
 * stored value. The init hooks are empty and isRefreshable is false.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;

import java.util.Date;
import java.util.Locale;

public abstract class ItemBaseFragmentFull extends BaseFullFragment
{
	private DateFormatter dateFormat;
	private DateFormatter timeFormat;
	private DateFormatter numberFormat;
	private DateFormatter dateFormatWide;
	private DateFormatter timeFormatWide;
	private DateFormatter currencyFormat;

	/**
	 * Returns null when there are no arguments or the key is absent, and TRUE or FALSE when it is
	 * present. The key name is the one ItemBaseActivity reads too, so the same arguments work for
	 * either.
	 */
	protected Boolean getRateUsOverride()
	{
		Bundle b = this.getArguments();
		if (b != null)
		{
			if (b.containsKey("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override"))
			{
				return b.getBoolean("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override", false) ? Boolean.TRUE : Boolean.FALSE;
			}
		}
		return null;
	}

	/**
	 * Starts from the first leg's start date. With considerToUse set, a preferred date wins, then
	 * an alternate date. Example: preferred null and alternate set gives the alternate; both null
	 * keeps the leg date. The item and its first leg must be non-null.
	 */
	protected Date getItemDate(FlightType item, boolean considerToUse)
	{
		Date itemDate = item.getFirstLeg().getStartDate();
		if (considerToUse)
		{
            if (item.getPreferredDate() != null)
	            itemDate = item.getPreferredDate();
			else if (item.getAlternateDate() != null)
			    itemDate = item.getAlternateDate();
		}
		return itemDate;
	}

	public void setViewVisibility(int id, int visibility, View view)
	{
		View targetView = view.findViewById(id);
		if (targetView != null)
		{
			targetView.setVisibility(visibility);
		}
	}

	/**
	 * The view found by id must be a TextView or the cast throws. Non-empty text is set, both the
	 * view and its direct parent become VISIBLE, and the method returns true. Null or empty text
	 * clears the view, applies hideVisibility to both and returns false, as does a missing view.
	 * Example: empty text with View.INVISIBLE blanks the row but keeps its space.
	 */
	public boolean setTextOrHide(int id, CharSequence text, int hideVisibility, View view)
	{
		boolean result = false;
		TextView dateTextView = (TextView) view.findViewById(id);
		if (dateTextView == null)
		{
			result = false;
		}
		else if (text != null && text.length() > 0)
		{
			dateTextView.setText(text);
			dateTextView.setVisibility(View.VISIBLE);

			View dateParent = (View) dateTextView.getParent();
			if (dateParent != null)
			{
				dateParent.setVisibility(View.VISIBLE);
			}
			result = true;
		}
		else
		{
			dateTextView.setText("");
			dateTextView.setVisibility(hideVisibility);

			View dateParent = (View) dateTextView.getParent();
			if (dateParent != null)
			{
				dateParent.setVisibility(hideVisibility);
			}
		}
		return result;
	}

	public boolean setTextOrHide(int id, CharSequence text, View view)
	{
		// Hiding defaults to View.GONE, which also drops the parent from layout.
		return setTextOrHide(id, text, View.GONE, view);
	}

    
    @Override
    protected ScreenDialogHelper createBaseActivityDelegate()
    {
        Boolean rateUsOverride = getRateUsOverride();
        if(rateUsOverride == null)
        {
            return super.createBaseActivityDelegate();
        }
        // A non-null override becomes the secondary toggle, wrapped with this fragment in the
        // FragmentHost the helper is built on.
        ToggleSettings ts = new ToggleSettings();
        ts.setSecondary(rateUsOverride);
        return new ScreenDialogHelper(new FragmentHost(this, ts));
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Locale and date order come from the host activity, so the fragment must be attached. The
		// formatters are assigned before super.onCreate runs.
		Locale locale = LocaleUtils.getLocale(getBaseActivity());
		int order = DateUtils2.getDateOrder(getBaseActivity(), true);

		dateFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
		timeFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
		numberFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
		dateFormatWide = DateUtils2.createStyleFormatter(DateFormatPattern.dayMonthDayYear, locale, order);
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
