/*
 * Compares two WDTDate values by their whole calendars; WDTDate.equals passes one to
 * EqualityUtil.areEqual.
 */
package com.valteno.android.common.dates;

import unnamed.EqualityUtil;

class DateEqualityCheck implements EqualityUtil.EqualityCheck {
    final WDTDate date;

    DateEqualityCheck(WDTDate date) {
        this.date = date;
    }

    @Override
    public boolean matches(Object o) {
        WDTDate other = (WDTDate)o;
        return date.calendar.equals(other.calendar);
    }
}
