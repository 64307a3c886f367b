/*
 * Converts amounts between currencies using rates from a comma-separated file in app-private
 * storage and a currency list from a raw resource. A single instance is shared through a weak
 * reference, so it is rebuilt and reloaded once nothing holds it. Rate and list reads compare the
 * file's modification time with the last one seen and reload on change. checkForUpdate reloads the
 * list when the app locale name changes. All loaded state is kept in one CurrencyData object,
 * which is written under this instance's lock.
 */
package com.welderel.money;

import android.content.Context;

import com.galletix.currency.ConverterCurrency;
import com.galletix.utils.LocaleUtils;
import com.welderel.R;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CurrencyConverter {
	private final static String tag = CurrencyConverter.class.getName();

	private static final String currencyRatesFile = "currency2008.dat";

	/**
	 * Weak reference lets the instance be garbage-collected; getInstance then builds a fresh one,
	 * which reads the list and rates again.
	 */
	private static WeakReference<CurrencyConverter> instance = null;//the singleton instance

	private final CurrencyData data = new CurrencyData();

    /**
     * Loads the currency list for the current locale first, then the rates.
     */
    private CurrencyConverter(final Context context){
        String v = currentVersion(context);
        reloadRates(context, v);
    }
    /**
     * Synchronized on the class so concurrent callers share one instance; a null context throws
     * NullPointerException.
     */
    public static synchronized CurrencyConverter getInstance(final Context context) {
        if (context == null)
            throw new NullPointerException();

        CurrencyConverter r = instance == null ? null : instance.get();
        if (r == null) {
            r = new CurrencyConverter(context);
            instance = new WeakReference<>(r);
        }
        return r;
    }


	/**
	 * Reloads only when the file exists and its modification time differs from the recorded one;
	 * with no file, the current rates stay as they are.
	 */
	private void refreshIfChanged(Context context, CurrencyData data) {
		synchronized (this) {
			File f = context.getFileStreamPath(currencyRatesFile);
			if (f.exists()) {
				if (data != null) {
					long l = f.lastModified();
					if (l != data.fileModified)
						loadRates(context, data, l);
				}
			}
		}
	}

    /**
     * Each line must split on commas into exactly two tokens, a code and a rate, e.g. "EUR,0.92";
     * other lines are skipped, and bad numbers are logged and skipped. StringTokenizer drops empty
     * tokens, so "EUR,,0.92" still counts as two.
     */
    private static void loadRates(final Context context, CurrencyData data, long modified) {
        Map<String, BigDecimal> rates = new HashMap<>();
        try {
            FileInputStream fis;
            fis = context.openFileInput(currencyRatesFile);
            try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis, "UTF-8"), 8192);
                String s;
                while ((s = br.readLine()) != null) {
					StringTokenizer tokenizer = new StringTokenizer(s, ",",
							false);
					if (tokenizer.countTokens() == 2) {
                        String k = tokenizer.nextToken();
                        try {
                            rates.put(k, new BigDecimal(tokenizer.nextToken()));
						} catch (NumberFormatException ex) {
							DebugLog.logErrorThrowable(tag,
									"error parsing currency rate", ex);
                        }
                    }
                }
            } finally {
                DataStreams.closeQuietly((Closeable) fis);
            }
        } catch (Exception ex) {
			DebugLog.logInfoThrowable(
					tag,
					"error updating currency rates", ex);
        }

        // New rates replace the old ones only if both USD and EUR are present; otherwise the
        // previous map is kept.
        if (hasRequiredRates(rates)) {
            data.rates = rates;//replace loaded rates with the new ones
            data.lastLoaded = modified;
        }

        // Recorded even when the rates were rejected, so an unusable file is not read again until
        // it changes.
        data.fileModified = modified;
    }

    /**
     * Order matters: the list and version are set first, then the rates are checked against the
     * file.
     */
    private void reloadRates(final Context context, String version) {
        this.loadRawCurrencies(context, version);//load the currency list.
        ensureLoaded(context);
    }

    private static boolean hasRequiredRates(Map<String, BigDecimal> rates) {
        return (rates != null) && !rates.isEmpty() && (rates.get("USD") != null) && (rates.get("EUR") != null);
    }

    /**
     * Does nothing unless an instance is currently alive.
     */
    public static void refreshIfLoaded(Context context) {
        CurrencyConverter cc = instance == null ? null : instance.get();
        if (cc != null)
            getInstance(context).checkForUpdate(context);
    }

    /**
     * Each line must split on "|" into exactly five tokens, with the fifth used as the map key; a
     * repeated key keeps the last entry in the map but both entries in the list.
     */
    private void loadRawCurrencies(final Context context, String version) {
		synchronized (this) {
			InputStream is = null;
			try {
                Map<String, ConverterCurrency> currenciesM = new HashMap<>();
                List<ConverterCurrency> currenciesL = new ArrayList<>();
				is = context.getResources().openRawResource(R.raw.currency);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8192);
				String s;
				while ((s = br.readLine()) != null) {
					StringTokenizer tokenizer = new StringTokenizer(s, "|",
							false);
					if (tokenizer.countTokens() == 5) {
						String n = tokenizer.nextToken();
						String d = tokenizer.nextToken();
						tokenizer.nextToken();//third field is not used.
						String c = tokenizer.nextToken();
						String i = tokenizer.nextToken();

                        ConverterCurrency curr = new ConverterCurrency(d, c, i, n);

						currenciesM.put(i, curr);
						currenciesL.add(curr);
                    }
                }
                // PRIMARY strength compares base letters only, so case and accent differences do
                // not affect the order.
                Collator collator = Collator.getInstance();
				collator.setStrength(Collator.PRIMARY);
				Collections.sort(currenciesL, new RateNameComparator(this,
						collator));

                data.currencies = currenciesM;
                data.currencyList = currenciesL;
                data.version = version;

            } catch (IOException e) {
				// On an I/O error the old list and version stay, so the next checkForUpdate sees a
				// version mismatch and tries again.
				DebugLog.logErrorThrowable(tag, "init IO error", e);
			} finally {
				DataStreams.closeQuietly((Closeable) is);
            }
        }
    }

    private static String currentVersion(Context context) {
        return LocaleUtils.getAppLocaleName(context);
    }

    private Map<String, BigDecimal> getRates(Context context) {
        ensureLoaded(context);
        return data.rates;
    }

    private void ensureLoaded(Context context) {
        refreshIfChanged(context, data); //reload if changed
    }

    /**
     * Rates share a common base, so the result is amount / source rate * destination rate; e.g.
     * USD 1.0 and EUR 0.9 turn 100 USD into 90 EUR. An unknown code or a zero source rate gives 0.
     */
    public double convert(Context context, double amount, String sourceCurrCode, String destinationCurrCode) {
        Map<String, BigDecimal> r = getRates(context);
        BigDecimal sourceRate = r.get(sourceCurrCode);
        BigDecimal destRate = r.get(destinationCurrCode);

        if ((sourceRate == null) || (destRate == null))
            return 0;

        double sd = sourceRate.doubleValue();
        double dd = destRate.doubleValue();
        return (sd == 0 ? 0 : amount / sd) * dd;
    }

    /**
     * Modification time of the last file whose rates were accepted; 0 until one is.
     */
    public long getLoadedTimestamp() {
		return data.lastLoaded;
	}

	/**
	 * Without the flag, no file check is made; an unknown code returns null.
	 */
	public ConverterCurrency getCurrency(Context context, String currencyCode, boolean loadIfInUnknownStatus) {
		if (loadIfInUnknownStatus) {
			ensureLoaded(context);
		}
        return data.currencies.get(currencyCode);
	}

	/**
	 * Any positive value counts; 0 means no rates have been accepted yet.
	 */
	public boolean isValidTimestamp(long ts) {
		return (ts > 0L);
	}

    /**
     * The locale name is read outside the lock, and the comparison and reload happen inside it.
     */
    public void checkForUpdate(final Context context) {
        String v = currentVersion(context);
        synchronized (this) {
            if (!StringUtils.equalsNullSafe(v, data.version)) {
                reloadRates(context, v);
            }
        }
    }

    public List<ConverterCurrency> getCurrencies(final Context context) {
        ensureLoaded(context);
        return data.currencyList;
    }

	/**
	 * Ensures conversion rates are loaded.
	 */
	public void load(Context context) {
		ensureLoaded(context);
	}
}
