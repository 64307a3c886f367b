/*
 * Locale helpers: reading the locale from the context configuration or the app resources, server
 * locale strings, and a packed int that records the order of the day, month and year fields in a
 * date pattern. detectDateOrder scans a SimpleDateFormat pattern, skipping quoted text through
 * skipQuotedText, and numbers each field by where it first appears; the getters and
 * isDayBeforeMonth read that packed value back.
 */
package com.galletix.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.welderel.R;
import com.welderel.utils.StringUtils;

import java.util.Locale;

public final class LocaleUtils
{
    /**
     * By detectDateOrder's numbering, where 3 is the first field and 1 the last, this value means
     * year first, then day, then month; packed it is 0x3120.
     */
    public static final int DEFAULT_DATE_ORDER = packOrder ( 2, 1, 3 );

    private static final LocaleResolver localeResolver = new LocaleResolver ();

    private static int packOrder(int dayPosition, int monthPosition, int yearPosition)
    {
        // day in bits 4-7, month in bits 8-11, year in bits 12-15
        return ((dayPosition & 0xF) << 4) | ((monthPosition & 0xF) << 8) | ((yearPosition & 0xF) << 12);
    }

    public static int getDayPosition ( int order )
    {
        // Unsigned shift then a 4-bit mask, so no other field leaks into the result.
        return order >>> 4 & 0xF;
    }

    public static int getMonthPosition ( int order )
    {
        return order >>> 8 & 0xF;
    }

    public static boolean isDayBeforeMonth ( int order )
    {
        int day = getDayPosition ( order );
        int month = getMonthPosition ( order );
        // A higher number means the field comes earlier. For "dd/MM/yyyy" day is 3 and month is 2,
        // so this is true; an all-zero order gives false.
        return ((day | month) != 0) && (day > month);
    }

    /**
     * Only the first occurrence of each letter counts. A field found first gets 3, the second 2
     * and the third 1. For "yyyy-MM-dd", year becomes 3, month 2 and day 1; a null or field-less
     * pattern gives 0.
     */
    public static int detectDateOrder(CharSequence pattern)
    {
        int month = 0;
        int day = 0;
        int year = 0;
        if (pattern != null)
        {
            int length = pattern.length();
            for (int index = 0; index < length; )
            {
                int step = 1;
                switch (pattern.charAt(index))
                {
                    default:
                        break;
                    case 'M':
                        if (month == 0)
                        {
                            // Takes 2 if day has not been seen yet, otherwise 1, then adds 1 more
                            // if year has not been seen; this turns the first-seen position into
                            // 3, 2 or 1.
                            month = day == 0 ? 2 : 1;
                            if (year == 0)
                                month += 1;
                        }
                        break;
                    case 'd':
                        if (day == 0)
                        {
                            day = month == 0 ? 2 : 1;
                            if (year == 0)
                                day += 1;
                        }
                        break;
                    case 'y':
                        if (year == 0)
                        {
                            year = day == 0 ? 2 : 1;
                            if (month == 0)
                                year += 1;
                        }
                        break;
                    case '\'':
                        // Quoted literal text is skipped as a whole, so letters such as d or y
                        // inside quotes are not counted as fields.
                        step = skipQuotedText(pattern, index, length);
                        break;
                }
                index += step;
            }
        }
        return packOrder(day, month, year);
    }

    // Returns the number of characters taken by the quoted text starting at start
    private static int skipQuotedText(CharSequence pattern, int start, int length)
    {
        // When the quote is not followed by another quote, it opens literal text; two quotes in a
        // row form an escaped quote and take 2 characters.
        if ((start + 1 >= length) || (pattern.charAt(start + 1) != '\''))
        {
            int skipped = 1;
            int index = start + 1;
            while (index < length)
            {
                if (pattern.charAt(index) == '\'')
                {
                    skipped++;
                    // A doubled quote inside the literal is part of the text, so the scan
                    // continues after it. For example, the literal 'de' consumes 4 characters.
                    if ((index + 1 < length) && (pattern.charAt(index + 1) == '\''))
                    {
                        index += 2;
                        skipped++;
                        continue;
                    }
                    return skipped;
                }
                index++;
                skipped++;
            }
            // An unclosed quote consumes the rest of the pattern.
            return skipped;
        }
        return 2;
    }

    public static Locale resolveLocale(Context context)
    {
        Locale locale = null;
        if (context != null)
        {
            Configuration config = context.getResources().getConfiguration();
            if (config != null)
                locale = config.locale;
        }
        // Falls back to the JVM default locale when the context, the configuration or its locale
        // is null.
        return locale == null ? Locale.getDefault() : locale;
    }

    public static String getAppLocaleName(Context context)
    {
        // The name comes from a string resource, so it follows the resource set chosen for the
        // current configuration.
        return context.getResources().getString ( R.string.app_current_locale);
    }

    public static Locale getLocale(Context context)
    {
        return localeResolver.getAppLocale(context);
    }

    /**
     * This method is used to return formatted string in a locale format that accepted by server side
     */
    public static String getFullLocaleForServer(Context context)
    {
        // A null context gives an empty string instead of throwing.
        return context == null ? "" : context.getResources ().getString ( R.string.full_locale_string_for_server );
    }

    /**
     * This method is used to return formatted string in a locale format that accepted by server side
     */
    public static String getShortLocaleForServer(Context context)
    {
        return context == null ? "" : context.getResources ().getString ( R.string.short_locale_string_for_server );
    }

    /**
     * The locale in the server's form, e.g. "en_US", or "en" without a country.
     */
    public static String formatLocale(Locale locale)
    {
        String country = locale.getCountry();
        // For example, language "en" with country "US" gives "en_US"; a locale without a country
        // gives just "en".
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static String getServerLocaleOrDefault(Context context)
    {
        String locale = getFullLocaleForServer ( context );
        // A blank or missing resource falls back to "en_US".
        if ( StringUtils.isBlank(locale) )
            return "en_US";

        return locale;
    }

    public static boolean isJapaneseLocale(Context context)
    {
        Locale locale = getLocale ( context );

        if(locale != null)
            return Locale.JAPAN.getLanguage().equals ( locale.getLanguage () );

        return false;
    }

}
