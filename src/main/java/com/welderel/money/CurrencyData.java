/*
 * Mutable holder for what CurrencyConverter has loaded, read and replaced through package-private
 * fields; version stays null until a list loads.
 */
package com.welderel.money;

import com.galletix.currency.ConverterCurrency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CurrencyData {
	String version;

    Map<String, ConverterCurrency> currencies = new HashMap<>();
    List<ConverterCurrency> currencyList = new ArrayList<>();

    Map<String, BigDecimal> rates = new HashMap<>();
	long fileModified = 0L;
	long lastLoaded = 0L;
}
