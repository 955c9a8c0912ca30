/*
 * Wraps a GregorianCalendar as a date value that can be built from millis, a Date, numeric strings
 * or a parcel, then compared, shifted and measured against now or another date. Millis and Date
 * input pass through toCalendar, which keeps fields only down to the minute in the default zone,
 * while the parcel form keeps seconds. Ordering and hashing go by epoch millis, but equals
 * delegates to DateEqualityCheck, which compares the whole calendars. add works on a clone and
 * returns a new date.
 */
package com.valteno.android.common.dates;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.EqualityUtil;
import unnamed.Constants;

public class WDTDate implements Parcelable, Serializable, Comparable, Comparator
{
    /**
     * Plain int values; millisPerDay is 86,400,000, which still fits in an int.
     */
    public static int millisPerSecond = 1000;
    public static int millisPerMinute = millisPerSecond * 60;
    public static int millisPerHour   = millisPerMinute * 60;
    public static int millisPerDay    = millisPerHour * 24;

    public static final Parcelable.Creator<WDTDate> CREATOR = new WDTDateCreator();

    /**
     * Package-private so DateEqualityCheck can read it; the GregorianCalendar constructor stores
     * the caller's calendar itself rather than a copy.
     */
    GregorianCalendar calendar;

    @Override
    public int compare(Object first, Object second) {
        return compareDates((WDTDate)first, (WDTDate)second);
    }

    @Override
    public int compareTo(Object another) {
        // Both compareTo and compare rank by epoch millis; an argument that is not a WDTDate
        // throws ClassCastException.
        return compareMillis((WDTDate)another);
    }

    public static WDTDate now() {
        return new WDTDate();
    }

    public static WDTDate epoch() {
        return new WDTDate(0);
    }

    public static WDTDate fromMillis(long millis) {
        return new WDTDate(millis);
    }

    public static WDTDate parse(String date) {
        Date iso8601 = Constants.parseRfcDate(date);
        return (iso8601 != null) ? new WDTDate(iso8601) : null;
    }

    public static WDTDate parseQuietly(String date) {
        Date iso8601 = null;
        try {
            // A ParseException is swallowed, so bad input returns null instead of throwing.
            iso8601 = Constants.parseIsoDate(date);
        } catch (ParseException pe) {
        }
        return ( iso8601 != null ) ? new WDTDate(iso8601) : null;
    }

    private static long diffMillis(WDTDate start, WDTDate end) {
        long diff;
        // A null side counts as millis 0: with start null the result is end's millis, with end
        // null it is minus start's millis. Example: start 1000, end 4000 gives 3000.
        if ( start == null && end == null )
            diff = 0;
        else if ( start != null && end == null )
            diff = -start.toMillis();
        else if ( start == null && end != null )
            diff = end.toMillis();
        else // start != null && end != null
            diff = end.toMillis() - start.toMillis();

        return diff;
    }

    private static GregorianCalendar toCalendar(Date date) {
        // Fields are read in the default zone and rebuilt into a new calendar without seconds or
        // millis, so 10:15:42.500 becomes 10:15:00.000.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return new GregorianCalendar(year, month, day, hour, minute);
    }

    public WDTDate() {
        calendar = new GregorianCalendar();
    }

    public WDTDate(GregorianCalendar other) {
        this.calendar = other;
    }

    public WDTDate(long millis) {
        Date date = new Date(millis);
        calendar = toCalendar(date);
    }

    public WDTDate(String month, String day, String year) {
        int mm = Integer.valueOf(month).intValue();
        int dd = Integer.valueOf(day).intValue();
        int yy = Integer.valueOf(year).intValue();
        // Example: month string 3 becomes index 2, March, at local midnight; non-numeric strings
        // throw NumberFormatException.
        calendar = new GregorianCalendar(yy, (mm - 1), dd); // GregorianCalendar is 0-11 based
    }

    public WDTDate(Date date) {
        calendar = toCalendar(date);
    }

    public long toMillis() {
        return calendar.getTimeInMillis();
    }

    public Date toDate() {
        return calendar.getTime();
    }

    public boolean isPast() {
        // Negative when this date lies before the current time, since diffMillis subtracts now
        // from this.
        long millis = millisFromNow();
        return (millis < 0);
    }

    public String getLongDayName(TimeZone forZone) {
        // Cloned so setting the display zone does not alter this date's calendar.
        GregorianCalendar cal = (GregorianCalendar) calendar.clone();
        cal.setTimeZone(forZone);
        return cal.getDisplayName(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.LONG, Locale.getDefault());
    }

    public String getShortDayName(TimeZone forZone) {
        GregorianCalendar cal = (GregorianCalendar) calendar.clone();
        cal.setTimeZone(forZone);
        return cal.getDisplayName(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.SHORT, Locale.getDefault());
    }

    public long millisFromNow() {
        return diffMillis(new WDTDate(),this);
    }

    public long millisSince(WDTDate other) {
        return diffMillis(other, this);
    }

    public boolean isAfter(WDTDate other) {
        // Compares calendar instants; other must not be null.
        return calendar.after(other.calendar);
    }

    /**
     * int_constant is a Calendar field such as Calendar.DAY_OF_MONTH; only the clone is shifted,
     * so this date is unchanged.
     */
    public WDTDate add(int int_constant, int amount) {
        GregorianCalendar clone = (GregorianCalendar) calendar.clone();
        clone.add(int_constant, amount);
        return new WDTDate(clone);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six fields go out in a fixed order that WDTDate(Parcel) reads back; millis and zone are
        // not written, so the rebuilt date takes the reading side's default zone.
        dest.writeInt(calendar.get(Calendar.YEAR));
        dest.writeInt(calendar.get(Calendar.MONTH));
        dest.writeInt(calendar.get(Calendar.DAY_OF_MONTH));
        dest.writeInt(calendar.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(calendar.get(Calendar.MINUTE));
        dest.writeInt(calendar.get(Calendar.SECOND));
    }

    WDTDate(Parcel source) {
        int year = source.readInt();
        int month = source.readInt();
        int day = source.readInt();
        int hour = source.readInt();
        int minute = source.readInt();
        int second = source.readInt();
        // Reads must match the write order in writeToParcel exactly.
        this.calendar = new GregorianCalendar(year,month,day,hour,minute,second);
    }

    @Override
    public boolean equals(Object o) {
        return EqualityUtil.areEqual(this, o, WDTDate.class,
                new DateEqualityCheck(this));
    }

    @Override
    public int hashCode() {
        long millis = toMillis();
        // Folds the 64-bit millis into an int by XORing the high and low halves, as Long.hashCode
        // does.
        return (int) (millis ^ (millis >>> 32));
    }

    public int compareMillis(WDTDate other) {
        int compare = 0;

        long thisMillis = this.toMillis();
        long otherMillis = other.toMillis();

        // Explicit comparison rather than subtracting millis avoids int overflow on large gaps.
        if ( thisMillis < otherMillis )
            compare = -1;
            else if ( thisMillis > otherMillis )
            compare = 1;

        return compare;
    }

    public int compareDates(WDTDate date, WDTDate other) {
        // Ignores this and compares its two arguments; date must not be null.
        return date.compareMillis(other);
    }
}
