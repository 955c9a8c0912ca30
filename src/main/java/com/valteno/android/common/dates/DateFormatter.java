/*
 * Parses and formats dates with SimpleDateFormat instances kept in one static map shared by all
 * formatters, keyed by zone ID plus pattern. Each constructor registers its format, creating it on
 * first use, and stores the resulting cache key in the pattern field. parse, parseMillis and
 * format later look the format up by that key. Null or unparseable input yields null, or 0 for
 * parseMillis, rather than an exception.
 */
package com.valteno.android.common.dates;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter
{
    private String pattern;
    private TimeZone zone;

    /**
     * Created lazily inside isCached, so registerFormat must run before getCachedFormat; every
     * instance shares it.
     */
    private static HashMap<String,SimpleDateFormat> formatCache;

    private static String cacheKey(String pattern, TimeZone zone) {
        // Example: pattern yyyy-MM-dd in zone UTC gives the key UTC-yyyy-MM-dd.
        return String.format("%s-%s", zone.getID(), pattern);
    }

    private static SimpleDateFormat getCachedFormat(String key) {
        return formatCache.get(key);
    }

    private static boolean isCached(String key) {
        if ( formatCache == null )
            formatCache = new HashMap<String,SimpleDateFormat>();
        return formatCache.containsKey(key);
    }

    private static String registerFormat(String pattern, TimeZone zone) {
        String key = cacheKey(pattern,zone);
        if ( !isCached(key) ) {
            // Locale.US fixes month and day names whatever the device locale is.
            SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
            df.setTimeZone(zone);
            formatCache.put(key, df);
        }
        return key;
    }

    public DateFormatter(String pattern) {
        zone = TimeZone.getDefault();
        this.pattern = registerFormat(pattern, zone);
    }

    public DateFormatter(String pattern, TimeZone zone) {
        // A null zone falls back to UTC, while the one-argument constructor uses the device
        // default zone.
        this.zone = (zone == null) ? TimeZone.getTimeZone("UTC") : zone;
        this.pattern = registerFormat(pattern, this.zone);
    }

    public WDTDate parse(String string) {
        WDTDate date = null;
        if ( string != null ) {
            Date parsed = parseToDate(string);
            if (parsed != null)
                date = new WDTDate(parsed);
        }
        return date;
    }

    public long parseMillis(String string) {
        // Null or unparseable input returns 0, which cannot be told apart from the epoch itself.
        long millis = 0;
        if ( string != null ) {
            Date parsed = parseToDate(string);
            if (parsed != null)
                millis = parsed.getTime();
        }
        return millis;
    }


    public String format(WDTDate date) {
        String formatted = null;
        if ( date != null ) {
            SimpleDateFormat df = getCachedFormat(pattern);
            formatted = df.format(date.toDate());
        }
        return formatted;
    }


    private Date parseToDate(String string) {
        Date date = null;
        if ( string != null ) {
            try {
                // parse with a ParsePosition returns null on bad input instead of throwing, and
                // text after a successful match is ignored.
                ParsePosition pp = new ParsePosition(0);
                SimpleDateFormat df = getCachedFormat(pattern);
                date = df.parse(string, pp);
            } catch (Exception ex) {}
        }
        return date;
    }
}
