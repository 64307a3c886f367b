/*
 * Holds a currency's descriptive fields, fixed at construction, and a mutable exchange rate that
 * stays null until it is set directly or parsed from text.
 */
package com.galletix.currency;

import java.math.BigDecimal;

public class CurrencyInfo {

	private final String title;
	private final String country;
	private final String countryCode;
	private final String currency;
	private BigDecimal rate;

	public CurrencyInfo(String title, String country, String countryCode, String currency) {
		this.title = title;
		this.country = country;
		this.countryCode = countryCode;
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrency() {
		return currency;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * Returns true only when the text parses as a BigDecimal; on a format error the rate is left
	 * unchanged and false is returned, while a null string throws NullPointerException.
	 */
	public boolean setRate(String rateStr) {
		boolean parsed = false;
		try {
			BigDecimal r = new BigDecimal(rateStr);
			setRate(r);
			parsed = true;
		} catch (NumberFormatException ignore) {
		}
		return parsed;
	}

	public String getTitle() {
		return title;
	}
}
