/*
 * Caches a packed day, month and year order (in the LocaleUtils encoding) together with the locale
 * it was computed for. Reads are done without the lock and then checked again under it before any
 * write, so concurrent callers do not resolve the same order twice. hasLocaleChanged only drops
 * the stored locale, which makes the next refreshIfStale or refreshDateOrder call resolve again.
 * resolveDateOrder tries the locale's FULL date pattern, then the system date_format setting, then
 * LocaleUtils.DEFAULT_DATE_ORDER, and storeDateOrder writes the order and the locale as one pair.
 */
package com.galletix.utils;

import android.content.Context;
import android.provider.Settings;

import com.welderel.utils.DebugLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateOrderResolver
{
    /**
     * Null before the first resolve, or after hasLocaleChanged found a different current locale;
     * either case forces a new resolve.
     */
    private Locale cachedLocale;

    /**
     * Zero means no order has been resolved yet; resolveDateOrder never stores zero because it
     * falls back to the default.
     */
    private int dateOrder;

    public int getDateOrder()
    {
        return dateOrder;
    }

    /**
     * Returns true only when this call cleared the stored locale; it does not compute a new order.
     */
    public boolean hasLocaleChanged ( Context context )
    {
        boolean changed = false;

        if ( context == null )
            throw new NullPointerException ();

        Locale cacheLocale = cachedLocale;
        if ( cacheLocale != null )
        {
            Locale resolveLocale = LocaleUtils.resolveLocale ( context );
            // The reference test comes first and is cheap; equals runs only for distinct Locale
            // objects.
            if ( (resolveLocale != cacheLocale) && !resolveLocale.equals ( cacheLocale ) )
            {
                synchronized ( this )
                {
                    cacheLocale = cachedLocale;
                    // Checked again under the lock because another thread may have cleared or
                    // replaced the locale since the unlocked read.
                    if ( (cacheLocale != null) && (resolveLocale != cacheLocale) && !resolveLocale.equals ( cacheLocale ) )
                    {
                        cachedLocale = null;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public boolean refreshIfStale ( Context context )
    {
        boolean updated = false;

        if ( context == null )
            throw new NullPointerException ();

        int order = dateOrder;
        // Unlike refreshDateOrder, this does not compare locales; it resolves only when nothing is
        // cached or the order is zero.
        if ( (cachedLocale == null) || (order == 0) )
        {
            updated = refreshDateOrder ( context );
        }
        return updated;
    }

    public boolean refreshDateOrder ( Context context )
    {
        boolean dateOrderRefreshed = false;

        if ( context == null )
            throw new NullPointerException ();

        Locale locale = LocaleUtils.resolveLocale ( context );
        int order = dateOrder;
        Locale cacheLocale = cachedLocale;
        // Resolves when nothing is cached, when the order is zero, or when the current locale
        // differs from the stored one.
        if ( (cacheLocale == null) || (order == 0) || ((locale != cacheLocale) && !locale.equals ( cacheLocale )) )
        {
            synchronized ( this )
            {
                order = dateOrder;
                cacheLocale = cachedLocale;
                if ( (cacheLocale == null) || (order == 0) || ((locale != cacheLocale) && !locale.equals ( cacheLocale )) )
                {
                    int resolvedDateOrder = resolveDateOrder ( context, locale );
                    // True when the new order differs from the stored one. On the first call the
                    // stored order is 0 and the result is never 0, so the first call always
                    // returns true.
                    dateOrderRefreshed = !(resolvedDateOrder == order);
                }
            }
        }
        return dateOrderRefreshed;
    }

    private int resolveDateOrder ( Context context, Locale locale )
    {
        int order = 0;

        try
        {
            // Prefers the locale's FULL date pattern; the order of its d, M and y letters gives
            // the packed order.
            DateFormat dateInstance = DateFormat.getDateInstance ( DateFormat.FULL, locale );
            if ( (dateInstance instanceof SimpleDateFormat) )
            {
                SimpleDateFormat sdWithPattern = (SimpleDateFormat) dateInstance;
                order = LocaleUtils.detectDateOrder ( sdWithPattern.toPattern () );
            }
            // Falls back to the system date_format setting; a null setting yields 0 from
            // detectDateOrder, which leads to the default below.
            if ( order == 0 )
                order = LocaleUtils
                        .detectDateOrder ( Settings.System.getString ( context.getContentResolver (), "date_format" ) );
        } catch ( Exception e )
        {
            if ( DebugLog.isDebugEnabled () )
            {
                // Failures are only logged in debug builds; the order keeps whatever value was
                // found before the exception, usually 0, and then becomes the default.
                DebugLog.logDebugThrowable ( "com.galletix", "Failed to resolve DMY", e );
            }
        }
        if ( order == 0 )
            order = LocaleUtils.DEFAULT_DATE_ORDER;
        // Stores the result even when it equals the previous order, so the locale key is refreshed
        // as well.
        storeDateOrder ( order, locale );
        return order;
    }

    /**
     * Synchronized so that the order and its locale are always written together.
     */
    private synchronized void storeDateOrder ( int order, Locale locale )
    {
        dateOrder = order;
        cachedLocale = locale;
    }
}
