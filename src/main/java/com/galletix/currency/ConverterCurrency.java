package com.galletix.currency;

/**
 * A currency of the converter list (raw/currency: ISO code|currency name|symbol|country|key), keyed
 * by its key, the short code the settings keep ("US", "EU", "GB"); rates go by the ISO code.
 */
public class ConverterCurrency {

	private final String currencyName;
	private final String countryName;
	private final String key;
	private final String code;

	public ConverterCurrency(String currencyName, String countryName, String key, String code) {
		this.currencyName = currencyName;
		this.countryName = countryName;
		this.key = key;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getCurrencyCode() {
		return key;
	}

	public String getSymbol() {
		return key;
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
