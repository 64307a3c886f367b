/*
 * Keeps currency metadata and exchange rates for conversions, through one shared instance. The
 * constructor reads currency descriptions once from a bundled CSV asset. It keeps them in a map
 * keyed by country code and in a list in file order, then loads rates. Rates come from a private
 * app file of symbol,rate lines and are reloaded lazily. Every public getter and both convert
 * methods first call loadRatesIfUpdated, which reparses the file only when its modification time
 * differs from the one last seen. Conversions divide by the source rate and multiply by the target
 * rate, so all rates must share one base currency.
 */
package com.welderel.services;

import com.galletix.currency.CurrencyInfo;
import com.galletix.currency.Money;
import com.welderel.ApplicationContextHolder;
import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CurrencyManager {

    private static final String TAG = CurrencyManager.class.getName();
    /**
     * Reader buffer size in chars, 8 KiB, used for both the asset and the rates file.
     */
    private static final int FILE_BUFFER_SIZE = 8 * 1024;
    /**
     * Name of the rates file in the app's private files directory; only its modification time and
     * contents are read here.
     */
    private static final String TEMP_FILE_NAME = "currency2008.dat";

    /**
     * Created lazily by getInstance; the constructor does its file I/O on whichever thread first
     * asks for the instance.
     */
    private static CurrencyManager INSTANCE;
    private final Map<String, CurrencyInfo> currencyMap = new HashMap<String, CurrencyInfo>();
    private final List<CurrencyInfo> currencies = new ArrayList<CurrencyInfo>();
    /**
     * Replaced as a whole rather than changed in place, and volatile so threads reading through
     * getRates see the new map after a reload.
     */
    private volatile Map<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
    /**
     * Modification time of the rates file at the last load attempt; 0 means no rates file has been
     * processed yet.
     */
    private long lastRatesFileUpdateTime = 0;

    public static synchronized CurrencyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CurrencyManager();
        }
        return INSTANCE;
    }

    private CurrencyManager() {
        try {
            final InputStream in = ApplicationContextHolder.get().getAssets().open("currency_bb_en.csv");
            try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), FILE_BUFFER_SIZE);
            String line;
            while ((line = reader.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line, ",", false);
                // StringTokenizer drops empty fields, so a row with an empty column yields fewer
                // than five tokens and is skipped, like any row not split into exactly five
                // tokens.
                if (tokens.countTokens() == 5) {
                    final String symbol = tokens.nextToken();
                    final String title = tokens.nextToken();
                    // The third column is read and discarded.
                    tokens.nextToken();
                    final String country = tokens.nextToken();
                    final String countryCode = tokens.nextToken();
                    final CurrencyInfo currencyInfo = new CurrencyInfo(title, country, countryCode, symbol);
                    // A later row with the same country code replaces the earlier one in the map,
                    // while both stay in the list. getCurrencyMap also runs the rates-file check
                    // for each row.
                    getCurrencyMap().put(countryCode, currencyInfo);
                    currencies.add(currencyInfo);
                }
            }
            } finally {
                IOUtils.closeStream(in);
            }
        } catch (IOException e) {
            // A failed asset read keeps whatever rows were read before the error; rates are still
            // loaded below.
            Wlg.e(TAG, "init IO error", e);
        }
        loadRatesIfUpdated();
    }

    /**
     * Converts with doubles as amount / fromRate * toRate: 10 with fromRate 2 and toRate 3 gives
     * 10 / 2 = 5, then 5 * 3 = 15. An unknown code on either side yields 0 instead of an error.
     */
    public double convert(double amount, final String fromCurrency, final String toCurrency) {
        double newValue;

        final BigDecimal fromRate = getRates().get(fromCurrency);
        final BigDecimal toRate = getRates().get(toCurrency);

        if (fromRate != null && toRate != null) {
            final double currentRate = fromRate.doubleValue();
            double value = amount / currentRate;
            double rateValue = toRate.doubleValue();
            newValue = value * rateValue;
        } else {
            newValue = 0;
        }
        return newValue;
    }

    public Money convert(final Money amount, final Currency currency) {
        BigDecimal currentRate = getRates().get(amount.getCurrency().getCurrencyCode());
        Wlg.i(TAG, "rate: " + currentRate);
        // Reads the field directly; getRates just above already ran the reload check.
        BigDecimal rate = rates.get(currency.getCurrencyCode());
        // As in the other convert, a missing rate for either side gives 0.
        if (currentRate == null || rate == null) {
            return new Money(BigDecimal.ZERO, currency);
        }
        // The quotient is rounded to DECIMAL64 precision, so the amount's scale does not limit it.
        BigDecimal value = amount.getAmount().divide(currentRate, MathContext.DECIMAL64);
        BigDecimal newValue = value.multiply(rate);
        return new Money(newValue, currency);
    }

    /**
     * Returns the live list, which only the constructor fills.
     */
    public List<CurrencyInfo> getCurrencies() {
        loadRatesIfUpdated();
        return currencies;
    }

    public Map<String, CurrencyInfo> getCurrencyMap() {
        loadRatesIfUpdated();
        return currencyMap;
    }

    public Map<String, BigDecimal> getRates() {
        loadRatesIfUpdated();
        return rates;
    }

    /**
     * Modification time of the rates file last processed, or 0 if none was.
     */
    public long getLastUpdateTime() {
        return lastRatesFileUpdateTime;
    }

    /**
     * Synchronized so concurrent callers run the check one at a time; a second caller sees the
     * timestamp already updated and skips the parse.
     */
    private synchronized void loadRatesIfUpdated() {

        boolean shouldUpdate = false;
        final File newRatesFile = ApplicationContextHolder.get().getFileStreamPath(TEMP_FILE_NAME);
        if (newRatesFile.exists()) {
            // Any change of modification time, earlier or later, triggers a reload; a missing file
            // keeps the current rates.
            if (newRatesFile.lastModified() != lastRatesFileUpdateTime) {
                shouldUpdate = true;
            }
        }
        if (shouldUpdate) {
            final Map<String, BigDecimal> newRates = new HashMap<String, BigDecimal>();
            try {
                final InputStream in = ApplicationContextHolder.get().openFileInput(TEMP_FILE_NAME);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in), FILE_BUFFER_SIZE);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        StringTokenizer tokens = new StringTokenizer(line, ",", false);
                        // Only lines with exactly two fields, symbol and rate, count; a rate
                        // BigDecimal cannot parse is logged and that line skipped.
                        if (tokens.countTokens() == 2) {
                            final String symbol = tokens.nextToken();
                            try {
                                BigDecimal rate = new BigDecimal(tokens.nextToken());
                                newRates.put(symbol, rate);

                            } catch (NumberFormatException e) {
                                Wlg.e(TAG, "error parsing currency rate", e);
                            }
                        }
                    }
                } finally {
                    IOUtils.closeStream(in);
                }

            } catch (IOException e) {
                Wlg.i(TAG, "error updating currency rates", e);
            }

            // An unreadable or empty file leaves the previous rates in place instead of clearing
            // them.
            if (!newRates.isEmpty()) {
                rates = newRates;
            }
            // The timestamp is recorded even when nothing was parsed, so the same file version is
            // not reread until it changes again.
            lastRatesFileUpdateTime = newRatesFile.lastModified();
        }

    }
}
