/*
 * Builds DecimalFormat instances with one or two fraction digits whose grouping follows the
 * default locale's currency format, and prepends an optional prefix to formatted values.
 */
package com.welderel.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Number format utilities.<br>
 *
 */
public final class NumberFormatHelper
{
	public static String formatWithPrefix(NumberFormat nf, String prefix, double value)
	{
		// A null or empty prefix adds nothing, so the output is just nf.format(value).
		int prefixLen = (prefix != null ? prefix.length() : 0);
		StringBuilder sb = new StringBuilder();
		if (prefixLen > 0)
			sb.append(prefix);
		sb.append(nf.format(value));
		return sb.toString();
	}

	public static NumberFormat oneDecimalFormat()
	{
		NumberFormat nf = new DecimalFormat("#.#");
		return applyLocaleGrouping((DecimalFormat) nf);
	}

	/**
	 * Copies only grouping on/off and, when the currency format is a DecimalFormat, its group
	 * size; the pattern's fraction digits are kept.
	 */
	private static NumberFormat applyLocaleGrouping(DecimalFormat placeholderNf)
	{
		final NumberFormat currencyNf = NumberFormat.getCurrencyInstance();
		placeholderNf.setGroupingUsed(currencyNf.isGroupingUsed());
		if (currencyNf instanceof DecimalFormat)
			placeholderNf.setGroupingSize(((DecimalFormat) currencyNf).getGroupingSize());
		return placeholderNf;
	}

	public static NumberFormat twoDecimalFormat()
	{
		// "#.00" always prints two fraction digits but drops a zero integer part, so 0.5 formats
		// as ".50".
		NumberFormat nf = new DecimalFormat("#.00");
		return applyLocaleGrouping((DecimalFormat) nf);
	}
}
