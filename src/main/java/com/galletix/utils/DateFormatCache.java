/*
 * Formats dates through one lazily built DateFormatter that callers share, built by
 * DateUtils2.createFormatter from the fixed style. Each call computes two key values outside the
 * lock, then compares them under the lock with the stored ones and rebuilds the formatter when
 * they differ. When useLocalized is false no keys are computed, so a formatter is built only on
 * the first call and reused after that. The lookup, any rebuild and the format call all run while
 * holding this instance's monitor.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.utils.ObjectUtils;
import com.welderel.utils.StringUtils;

import java.util.Date;
import java.util.Locale;

public final class DateFormatCache
{
    /**
     * Fixed for the life of the cache and passed again on every rebuild, so a rebuilt formatter
     * differs only in the locale and date order that createFormatter reads from the context.
     */
    private final DateFormatPattern style;

    /**
     * Key compared with the current resolved locale in localized mode; null compares equal only to
     * null through ObjectUtils.equalsNullSafe.
     */
    private Locale cachedLocale;

    /**
     * Key holding the app locale name string at the time of the last build; compared null-safely
     * with the current name.
     */
    private String cachedPattern;

    private DateFormatter cachedFormatter;

    public DateFormatCache ( DateFormatPattern pattern )
    {
        style = pattern;
    }

    public String formatCached ( Context context, Date date, boolean useLocalized )
    {
        // Both keys stay null unless useLocalized is true, so the comparison below cannot trigger
        // a rebuild in non-localized mode.
        String cachePattern = null;
        Locale cacheLocale = null;

        if ( useLocalized )
        {
            if ( useLocalized )
            {
                // These lookups read resources and configuration, so they run before taking the
                // lock to keep the synchronized section short.
                cachePattern = LocaleUtils.getAppLocaleName ( context );
            }
            if ( useLocalized )
            {
                cacheLocale = LocaleUtils.resolveLocale ( context );
            }
        }
        synchronized ( this )
        {
            // Reads the fields into locals under the lock so the check and the rebuild below see
            // one consistent set of values.
            DateFormatter formatter = cachedFormatter;
            String pattern = cachedPattern;
            Locale locale = cachedLocale;
            // Rebuilds when nothing is cached yet, or in localized mode when either key differs.
            // For example, if the stored name is one locale string and the resource now gives
            // another, the pattern check fails and a new formatter is created.
            if ( formatter == null || (useLocalized && (!StringUtils.equalsNullSafe ( pattern, cachePattern ) || !ObjectUtils
                    .equalsNullSafe ( locale, cacheLocale ))) )
            {
                formatter = DateUtils2.createFormatter ( context, style );

                cachedFormatter = formatter;
                // In non-localized mode the name is still looked up and stored, so a later
                // localized call compares against a real value rather than null.
                cachedPattern = useLocalized ? cachePattern : LocaleUtils.getAppLocaleName ( context );
            }
            // Formatting stays inside the lock, so calls on the shared formatter instance never
            // overlap.
            return formatter.format ( date );
        }
    }
}
