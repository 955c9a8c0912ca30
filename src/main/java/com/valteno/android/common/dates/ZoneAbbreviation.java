/*
 * Turns a zone abbreviation into a TimeZone, mapping standard and daylight forms of the four
 * continental US zones to one region ID each, and passing any other string through as a zone ID.
 */
package com.valteno.android.common.dates;

import java.util.TimeZone;

import unnamed.EqualityUtil;

public class ZoneAbbreviation {
    TimeZone zone;

    public ZoneAbbreviation(String abbv) {
        String zoneId = zoneIdFor(abbv);
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
        // abbreviation yields GMT rather than null.
        zone = TimeZone.getTimeZone(zoneId);
    }

    public TimeZone getZone() {
        return zone;
    }

    private static String zoneIdFor(String abbv) {
        String zoneId;

        if ( "EST".equals(abbv) || "EDT".equals(abbv) )
            zoneId = "US/Eastern";
        else if ( "CST".equals(abbv) || "CDT".equals(abbv) )
            zoneId = "US/Central";
        else if ( "MST".equals(abbv) || "MDT".equals(abbv) )
            zoneId = "US/Mountain";
        else if ( "PST".equals(abbv) || "PDT".equals(abbv) )
            zoneId = "US/Pacific";
        else
            zoneId = abbv; // hope for the best (TZ already correct ID)

        return zoneId;

    }

    @Override
    public boolean equals(Object o) {
        return EqualityUtil.areEqual(this, o, ZoneAbbreviation.class,
                new ZoneEqualityCheck(this));
    }

    @Override
    public int hashCode() {
        // Hashes by raw offset, which equals requires to match, so equal zones share a hash.
        return zone == null ? 0 : zone.getRawOffset();
    }
}
