package com.welderel.money;

import com.galletix.currency.ConverterCurrency;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders currencies by name with the collator. Both arguments must be ConverterCurrency, or the cast
 * throws ClassCastException.
 */
class RateNameComparator implements Comparator {
	final CurrencyConverter owner;
	final Collator collator;

	RateNameComparator(CurrencyConverter owner, Collator collator) {
		this.owner = owner;
		this.collator = collator;
	}

	public int compareNames(ConverterCurrency a, ConverterCurrency b) {
		return collator.compare(a.getName(), b.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((ConverterCurrency) o1, (ConverterCurrency) o2);
	}
}
