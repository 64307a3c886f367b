package com.galletix.currency;

/**
 * A currency of the converter list (raw/currency: symbol|currency name|-|country|code), keyed by
 * its ISO code.
 */
public class Currency2 {

	private final String currencyName;
	private final String countryName;
	private final String code;
	private final String symbol;

	public Currency2(String currencyName, String countryName, String code, String symbol) {
		this.currencyName = currencyName;
		this.countryName = countryName;
		this.code = code;
		this.symbol = symbol;
	}

	public String getCode() {
		return code;
	}

	public String getCurrencyCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getDisplayName() {
		return currencyName;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getTitle() {
		return countryName;
	}

	/**
	 * The list shows and sorts currencies by country name.
	 */
	public String getName() {
		return countryName;
	}

	public String getPrimaryText() {
		return countryName;
	}

	public String getSecondaryText() {
		return code;
	}
}
