/*
 * Turns the locale descriptor held in the app_current_locale string resource, such as "fr_CA",
 * into a Locale. It prefers the JDK constants for common pairs and reconciles the result with the
 * reference locale that LocaleUtils.resolveLocale reports for the app context. getAppLocale is the
 * entry point: it reads the setting on every call and calls the synchronized resolveLocale only
 * when the setting changed or the reference locale it relied on has moved. resolveLocale writes
 * all four cache fields together, so later checks see one consistent snapshot.
 */
package com.galletix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welderel.AppContext;
import com.welderel.R;

import java.util.Locale;

final class LocaleResolver {
    private String cachedSetting;
    private Locale resolvedLocale;
    /**
     * True when the cached result is the reference locale itself rather than the parsed one, so a
     * change of reference locale calls for a new resolve.
     */
    private boolean fallbackUsed;
    /**
     * Reference locale seen at the last resolve, or null when the descriptor parsed to nothing and
     * the reference was used outright.
     */
    private Locale systemLocale;

    /**
     * Returns the cached locale while the descriptor equals the last one; otherwise rebuilds it
     * and updates every cache field under the same lock.
     */
    private synchronized Locale resolveLocale(Context appContext, String locDesc) {
        Locale result = resolvedLocale;
        if (result == null || cachedSetting == null || !cachedSetting.equals(locDesc)) {
            boolean fallback;
            // Splits on underscores into at most language, country and variant, ignoring any
            // further parts; "fr_CA" gives "fr", "CA" and "".
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('_');
            String language = "";
            String country = "";
            String variant = "";
            splitter.setString(locDesc);
            if (splitter.hasNext()) {
                language = splitter.next();
                if (splitter.hasNext()) {
                    country = splitter.next();
                    if (splitter.hasNext()) {
                        variant = splitter.next();
                    }
                }
            }

            // Only variant-free descriptors are mapped to the JDK constants, so "fr_CA" becomes
            // Locale.CANADA_FRENCH, while a descriptor with a variant goes straight to the Locale
            // constructor.
            if (variant.length() == 0) {
                result = matchKnownLocale(language, country);
            }
            Locale fallbackLocale = LocaleUtils.resolveLocale(appContext);
            Locale systemLocaleProxy = fallbackLocale;
            if (result == null) {
                try {
                    result = new Locale(language, country, variant);
                } catch (Exception e) {
                    result = null;
                }
            }
            // Nothing usable was parsed, so the reference locale is used and no reference is
            // recorded for later comparison.
            if (result == null) {
                result = fallbackLocale;
                systemLocaleProxy = null;
                fallback = true;
            } else if (!result.equals(fallbackLocale)) {
                // An empty language defers to the reference. With equal languages, the reference
                // is taken when the parsed locale lacks a region the reference has, or when the
                // regions agree and there is no variant; "en" against a reference of en_GB yields
                // en_GB with fallback set.
                String lang = result.getLanguage();
                String systemLanguage = fallbackLocale.getLanguage();
                if (lang.length() == 0 && systemLanguage.length() > 0) {
                    result = fallbackLocale;
                    fallback = true;
                } else if (lang.equals(systemLanguage)) {
                    String region = result.getCountry();
                    String systemRegion = fallbackLocale.getCountry();
                    if (region.length() == 0 && systemRegion.length() > 0) {
                        result = fallbackLocale;
                        fallback = true;
                    } else if (region.equals(systemRegion) && result.getVariant().length() == 0) {
                        result = fallbackLocale;
                        fallback = true;
                    } else {
                        fallback = false;
                    }
                } else {
                    // With a different language, a parsed locale without a region borrows the
                    // reference region, so "de" against en_US becomes de_US plus the reference
                    // variant; a parsed variant is dropped in this case, and the result is not
                    // counted as a fallback.
                    String region = result.getCountry();
                    String systemRegion = fallbackLocale.getCountry();
                    if (region.length() == 0 && systemRegion.length() > 0) {
                        try {
                            if (result.getVariant().length() == 0) {
                                result = new Locale(lang, systemRegion, fallbackLocale.getVariant());
                            } else {
                                result = new Locale(lang, systemRegion);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    fallback = false;
                }
            } else {
                fallback = false;
            }
            fallbackUsed = fallback;
            cachedSetting = locDesc;
            resolvedLocale = result;
            systemLocale = systemLocaleProxy;
        }
        return result;
    }

    /**
     * Lowercases the language and uppercases the region with Locale.US rules, so matching ignores
     * case; a null language gives null and a null region counts as empty. Language-and-region
     * constants are tried first, then language-only ones that ignore the region, so "en_AU" yields
     * Locale.ENGLISH and "es" yields null.
     */
    public Locale matchKnownLocale(String language, String region) {
        Locale result = null;
        if (language != null) {
            String tmpLanguage = language.toLowerCase(Locale.US);
            if (region == null) {
                region = "";
            }
            String tmpRegion = region.toUpperCase(Locale.US);
            if (tmpRegion.equals(Locale.US.getCountry()) && tmpLanguage.equals(Locale.US.getLanguage())) {
                result = Locale.US;
            } else if (tmpRegion.equals(Locale.UK.getCountry()) && tmpLanguage.equals(Locale.UK.getLanguage())) {
                result = Locale.UK;
            } else if (tmpRegion.equals(Locale.CANADA.getCountry()) && tmpLanguage.equals(Locale.CANADA.getLanguage())) {
                result = Locale.CANADA;
            } else if (tmpRegion.equals(Locale.CANADA.getCountry()) && tmpLanguage.equals(Locale.FRENCH.getLanguage())) {
                result = Locale.CANADA_FRENCH;
            } else if (tmpRegion.equals(Locale.FRANCE.getCountry()) && tmpLanguage.equals(Locale.FRANCE.getLanguage())) {
                result = Locale.FRANCE;
            } else if (tmpRegion.equals(Locale.GERMANY.getCountry()) && tmpLanguage.equals(Locale.GERMANY.getLanguage())) {
                result = Locale.GERMANY;
            } else if (tmpRegion.equals(Locale.ITALY.getCountry()) && tmpLanguage.equals(Locale.ITALY.getLanguage())) {
                result = Locale.ITALY;
            } else if (tmpLanguage.equals(Locale.ENGLISH.getLanguage())) {
                result = Locale.ENGLISH;
            } else if (tmpLanguage.equals(Locale.FRENCH.getLanguage())) {
                result = Locale.FRENCH;
            } else if (tmpLanguage.equals(Locale.GERMAN.getLanguage())) {
                result = Locale.GERMAN;
            } else if (tmpLanguage.equals(Locale.ITALIAN.getLanguage())) {
                result = Locale.ITALIAN;
            }
        }
        return result;
    }

    /**
     * Re-resolves when there is no cache or the setting changed, when a fallback result no longer
     * equals the current reference, or when a recorded reference has since changed; otherwise the
     * cached locale is returned without taking the lock.
     */
    public Locale getAppLocale(Context context) {
        Locale result = resolvedLocale;
        Context appContext = AppContext.getContext();
        String locDesc = this.cachedSetting;
        String setting = appContext.getResources().getString(R.string.app_current_locale);
        if (result == null || locDesc == null || !locDesc.equals(setting)) {
            result = resolveLocale(appContext, setting);
        } else if (fallbackUsed) {
            if (!result.equals(LocaleUtils.resolveLocale(appContext))) {
                result = resolveLocale(appContext, setting);
            }
        } else if (systemLocale != null && !systemLocale.equals(LocaleUtils.resolveLocale(appContext))) {
            result = resolveLocale(appContext, setting);
        }
        return result;
    }
}
