/*
 * Abstract dialog-fragment base for itinerary item screens, where subclasses supply only a layout
 * id and view lookup, view setup and menu stay empty. onCreate builds six locale-aware formatters
 * into private fields from the app locale and date order. The item key is read from the fragment
 * arguments and then used to look up a typed itinerary item. Helpers merge two optional strings
 * and set or hide a text view together with its parent.
 */
package com.welderel.ui.fragments.flight;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.ItineraryLookup;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.fragments.RootDialogFragment;
import com.welderel.utils.IntentUtils;

import java.util.Locale;

public abstract class ItemBaseFragment extends RootDialogFragment {

	private DateFormatter dateFormat;
	private DateFormatter timeFormat;
	private DateFormatter numberFormat;
	private DateFormatter shortDateFormat;
	private DateFormatter shortTimeFormat;
	private DateFormatter durationFormat;

	@Override
	protected void getViewReferences(View view) {
	}

	@Override
	protected void initViews(View view) {
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return getLayoutResId();
	}

	protected abstract int getLayoutResId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale locale = LocaleUtils.getLocale(AppContext.getContext());
		int dateOrder = DateUtils2.getDateOrder(AppContext.getContext(), true);
		dateFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_12H, locale);
		timeFormat = DateUtils2.createSimpleFormatter(DatePattern.TIME_24H_NOPAD, locale);
		numberFormat = DateUtils2.createSimpleFormatter(DatePattern.AM_PM_MARKER, locale);
		shortDateFormat = DateUtils2.createStyleFormatter(DateFormatPattern.narrowDayMonthDayYear, locale, dateOrder);
		shortTimeFormat = DateUtils2.createStyleFormatter(DateFormatPattern.longDayMonthDayYear, locale, dateOrder);
		durationFormat = DateUtils2.createStyleFormatter(DateFormatPattern.monthDay, locale, dateOrder);
	}

	protected ItineraryItemKey getItemKey() {
		// Returns null when the fragment has no arguments; otherwise the key is read from the item
		// id entry, with a new ItineraryItemKey handed to the helper.
		return getArguments() != null ? (ItineraryItemKey) IntentUtils.getInternalizableBundle(getArguments(),
				"com.welderel.current_app.ItemBaseActivity.item_id", new ItineraryItemKey()) :	null;
	}

	protected <T extends ItineraryItem2> T getItem(Class<T> clazz) {
		ItineraryItemKey key = getItemKey();
		// Without a key the lookup is skipped and null returned; otherwise the item is found by
		// key, restricted to the requested type.
		return key != null ? ItineraryLookup.findItemByKeyOfType(clazz, key) : null;
	}

	/**
	 * Formats through the resource only when both strings are present; with one missing the other
	 * is returned alone, and with both missing an empty string. Example: stringA "Boston", stringB
	 * null gives "Boston"; stringA null, stringB "Paris" gives "Paris".
	 */
	public String getFormattedString(int format, String stringA, String stringB) {
		if (stringA != null && stringB != null) {
			stringA = getString(format, stringA, stringB);
		} else if (stringA == null) {
			stringA = stringB != null ? stringB : "";
		}
		return stringA;
	}

	public String joinWithSeparator(final String separatorString, String stringA, String stringB) {
		// The separator is added only between two present values: ("-", "A", "B") gives "A-B",
		// ("-", "A", null) gives "A", and two nulls give an empty string.
		StringBuffer buffer = new StringBuffer();
		if (stringA != null) {
			buffer.append(stringA);
			if (stringB != null) {
				buffer.append(separatorString);
			}
		}
		if (stringB != null) {
			buffer.append(stringB);
		}
		return buffer.toString();
	}

	public void setViewVisibility(View view, int id, int visibility) {
		// An id not found under view is skipped without error.
		View v = view.findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	public boolean setTextOrHide(View view, int id, CharSequence text) {
		// Defaults to GONE, so a hidden view also gives up its layout space.
		return setTextOrHide(view, id, text, View.GONE);
	}

	/**
	 * Returns true only when non-empty text was set on a view that exists. Null or empty text
	 * clears the view and applies hideFlag to it and its direct parent; a missing view returns
	 * false and changes nothing.
	 */
	public boolean setTextOrHide(View view, int id, CharSequence text, int hideFlag) {
		TextView textView = (TextView) view.findViewById(id);
		boolean set = true;
		if (textView != null) {
			if (text == null || text.length() <= 0) {
				textView.setText("");
				textView.setVisibility(hideFlag);
				// The direct parent gets the same visibility, so any sibling views inside it are
				// hidden as well.
				View parent = (View) textView.getParent();
				if (parent != null) {
					parent.setVisibility(hideFlag);
				}
				set = false;
			} else {
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);
				View parent = (View) textView.getParent();
				if (parent != null) {
					parent.setVisibility(View.VISIBLE);
				}
			}
		} else {
			set = false;
		}
		return set;
	}
}
