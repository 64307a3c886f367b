package com.welderel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.utils.IntentUtils;

import java.util.Locale;

/**
 * Base for item detail screens: item lookup from arguments, null-tolerant text helpers and an
 * optional rate-us override.
 */
public abstract class ItemBaseActivity extends BaseFullFragment
{
	/**
	 * Field names do not follow the patterns set in onCreate. For example, numberFormat gets
	 * AM_PM_MARKER and currencyFormat gets monthDay.
	 */
	private DateFormatter dateFormat;
	private DateFormatter timeFormat;
	private DateFormatter numberFormat;
	private DateFormatter dateFormatWide;
	private DateFormatter timeFormatWide;
	private DateFormatter currencyFormat;

	/**
	 * Finds an item of the given type, using the item's id stored in the item view's arguments. 
	 * @param cls	The type of the item we are looking for. The item must be a descendant of {@link ItineraryItem2}. 
	 * @return		The found item or null.
	 */
	protected <T extends ItineraryItem2> T findItem(Class<T> cls)
	{
		T model = null;
		ItineraryItemKey key = getItemKey();
		// With no arguments there is no key, so the lookup is skipped and null is returned.
		if(key != null)
		{
			model = ItineraryLookup.findItemByKeyOfType(cls, key);
		}
		
		return model; 
	}
	
	/**
	 * Formats a string with the given parameters. If both values are null, an empty string is returned;
	 * if any of the values is null, then the not null value is returned. Otherwise, a formatted string
	 * with both values is returned.
	 * @param resId		The string resource identifier in the format string_with_params(String, String).
	 * @param first		The first value to use in the formatted string.
	 * @param second	The second value to use in the formatted string.
	 * @return			The formatted string or the non-null value of the given values.
	 */
	public String formatString(int resId, String first, String second)
	{
		String result = null;
		// Example: ("a","b") formats resId with both values, ("a",null) gives "a", and (null,null)
		// gives "".
		if (first != null && second != null)
		{
			result = getString(resId, first, second);
		}
		else if (first != null)
		{
			result = first;
		}
		else if (second != null)
		{
			result = second;
		}
		else
		{
			result = "";
		}

		return result;
	}
	
	/**
	 * Joins the two given strings with the given separator. If any value is null, then the separator is ignored.
	 * @param separator		The separator string.
	 * @param first			The first value. May be null.
	 * @param second		The second value. May be null.
	 * @return				A nen-null string. Possibly empty.
	 */
	public String joinNonNull(String separator, String first, String second)
	{
		StringBuffer result = new StringBuffer();
		
		// The separator goes in only when both values are present. Example with "-": ("a","b")
		// gives "a-b", ("a",null) gives "a", and both null gives "".
		if (first != null)
		{
			result.append(first);
			if (second != null)
			{
				result.append(separator);
			}
		}
		
		if (second != null)
		{
			result.append(second);
		}

		return result.toString();
	}
	
	/**
	 * Sets the visiblity of a view that is a descendant of the given parent.
	 * @param parent		The parent of the view.
	 * @param viewId		The view id.
	 * @param visibility	The new visibility as desired in {@link View#setVisibility(int)}.
	 */
	public void setViewVisibility(View parent, int viewId, int visibility)
	{
		View view = parent.findViewById(viewId);
		// A missing view is silently skipped.
		if (view != null)
			view.setVisibility(visibility);
	}
	
	/**
	 * Sets if the given TextView descendant of the given parent to be visible or not according to if
	 * a non-zero non-null string was given; or sets its text to the given text.
	 * @param parent	The parent of the TextView to set/hide.
	 * @param viewId	The view id. If correlates to a not TextView descendant, then an exception will be thrown.
	 * @param text		The new text. May be null.
	 * @return			True if the text was not null and non-zero; False otherwise.
	 */
	public boolean setTextOrHide(View parent, int viewId, CharSequence text)
	{
		// Defaults to GONE, so a hidden view also frees its space.
		return setTextOrHide(parent, viewId, text, View.GONE);
	}
	
	/**
	 * Sets if the given TextView descendant of the given parent to be visible or not according to if
	 * a non-zero non-null string was given; or sets its text to the given text.
	 * @param parent	The parent of the TextView to set/hide.
	 * @param viewId	The view id. If correlates to a not TextView descendant, then an exception will be thrown.
	 * @param text		The new text. May be null.
	 * @return			True if the text was not null and non-zero; False otherwise.
	 */
	public boolean setTextOrHide(View parent, int viewId, CharSequence text, int visibility)
	{
		boolean result = false;
		// The cast throws if viewId names a non-TextView. A missing view returns false and changes
		// nothing.
		TextView dateTextView = (TextView)parent.findViewById(viewId);
		if (dateTextView == null)
		{
			result = false;
		}
		else if (text != null && text.length() > 0)
		{
			// Empty text counts as absent, the same as null.
			dateTextView.setText(text);
			dateTextView.setVisibility(View.VISIBLE);
			
			// The direct parent is shown with the text, so a label container appears with its
			// value. Any other children of that parent are affected as well.
			View dateParent = (View)dateTextView.getParent();
			if (dateParent != null)
			{
				dateParent.setVisibility(View.VISIBLE);
			}
			result = true;
		}
		else
		{
			// Text is cleared as well as hidden, so stale text never reappears if only visibility
			// is changed later.
			dateTextView.setText("");
			dateTextView.setVisibility(visibility);
			
			View dateParent = (View)dateTextView.getParent();
			if (dateParent != null)
			{
				dateParent.setVisibility(visibility);
			}
		}
		return result;
	}
	
	@Override
	public boolean hideOnDestroy()
	{
		return false;
	}

	@Override
	public boolean isAutoFullSwitch()
	{
		return true;
	}
	
	@Override
	public void initActionBar()
	{
	}

	@Override
	protected ScreenDialogHelper createBaseActivityDelegate()
	{
		// Tri-state. Null keeps the inherited delegate. TRUE or FALSE builds one whose
		// ToggleSettings carries that value.
		Boolean shouldCount = getRateUsOverride();
		if (shouldCount == null)
		{
			return super.createBaseActivityDelegate();
		}
		else
		{
			ToggleSettings toggleSetings = new ToggleSettings();
			toggleSetings.setSecondary(shouldCount);
			return new ScreenDialogHelper(new FragmentHost(this, toggleSetings));
		}
	}

	protected ItineraryItemKey getItemKey()
	{
		// Returns null when there are no arguments.
		return getArguments() != null ? IntentUtils.getInternalizableBundle(getArguments(), "com.welderel.current_app.ItemBaseActivity.item_id", new ItineraryItemKey()) : null;
	}
	
	protected Boolean getRateUsOverride()
	{
		// Presence is checked first, so an absent key yields null rather than false. A non-boolean
		// value under the key reads as false.
		if (getArguments() != null && getArguments().containsKey("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override"))
			return getArguments().getBoolean("com.welderel.current_app.ItemBaseActivity.rate_us_dialog_override", false) ? Boolean.TRUE : Boolean.FALSE;
		
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Locale and date order come from the application context, not the host activity.
		Locale locale = LocaleUtils.getLocale(AppContext.getContext());
		int order = DateUtils2.getDateOrder(AppContext.getContext(), true);
		
	    // Formatters are set before super.onCreate, so they exist for anything super.onCreate
	    // runs.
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
		// Unlike the two fragment bases, this one reports itself refreshable.
		return true;
	}
}
