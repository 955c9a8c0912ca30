/*
 * Tests WDTDate parsing of RFC 822 and ISO 8601 feed dates to the same instants, and the Constants
 * helpers that describe an expiry and format times.
 */
package com.valteno.android.common.dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.Constants;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WDTDateTest {

    private static long utc(int year, int month, int day, int hour, int minute) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // Calendar months are zero-based, hence month - 1; clear() first leaves seconds and
        // milliseconds at zero.
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void feedDatesParseInTheirRfcAndIsoForms() {
        long june10 = utc(2003, 6, 10, 4, 0);
        assertEquals(june10, WDTDate.parse("Tue, 10 Jun 2003 04:00:00 GMT").toMillis());
        assertEquals(june10, WDTDate.parse("10 Jun 03 04:00 UT").toMillis());
        // 23:00 at -0500 is 04:00 UTC on the next day, so both strings give the same value.
        assertEquals(WDTDate.parse("Tue, 10 Jun 2003 04:00:00 GMT"), WDTDate.parse("Mon, 09 Jun 2003 23:00:00 -0500"));
        assertNull(WDTDate.parse("yesterday"));

        long sept29 = utc(2013, 9, 29, 18, 46);
        // Seconds and fractions are dropped, not rounded: 18:46:19 and 18:46:59.250 both give
        // 18:46:00.
        assertEquals(sept29, WDTDate.parseQuietly("2013-09-29T18:46:19Z").toMillis());
        assertEquals(sept29, WDTDate.parseQuietly("2013-09-29T18:46:59.250Z").toMillis());
        // A WDTDate never equals a boxed Long, even when it holds the same millis.
        assertFalse(WDTDate.parseQuietly("2013-09-29T18:46:19Z").equals(sept29));
    }

    @Test
    public void expiryIsDescribedInHoursAndMinutesFromNow() {
        long now = System.currentTimeMillis();
        // The extra 30 s keeps each case inside the same whole minute despite the time that passes
        // before describeExpiry runs. Zero hours are left out, under a minute counts as expired,
        // and past times give negative parts.
        assertEquals("Expires in 1h 30m", Constants.describeExpiry(now + 90 * 60000 + 30000));
        assertEquals("Expires in 5m", Constants.describeExpiry(now + 5 * 60000 + 30000));
        assertEquals("Expired", Constants.describeExpiry(now + 45000));
        assertEquals("Expired -1h -30m ago", Constants.describeExpiry(now - 90 * 60000 - 30000));
    }

    @Test
    public void formattedTimesLoseLeadingZerosAndGetUpperCaseMarkers() {
        // Month 2 is March, in the default time zone. Leading zeros go from the month, day and
        // hour but not from the minutes.
        long march7 = new GregorianCalendar(2014, 2, 7, 9, 5).getTimeInMillis();
        assertEquals("3/7/14", Constants.formatTime(march7, "%m/%d/%y"));
        assertEquals("9:05 AM", Constants.formatTime(march7, "%I:%M %p"));
    }
}
