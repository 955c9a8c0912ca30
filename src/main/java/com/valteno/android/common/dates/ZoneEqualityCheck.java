/*
 * Decides whether two ZoneAbbreviation objects denote the same zone, for ZoneAbbreviation.equals.
 */
package com.valteno.android.common.dates;

import java.util.Date;

import unnamed.EqualityUtil;

class ZoneEqualityCheck implements EqualityUtil.EqualityCheck {

    final ZoneAbbreviation owner;

    ZoneEqualityCheck(ZoneAbbreviation owner) {
        this.owner = owner;
    }

    @Override
    public boolean matches(Object o) {
        ZoneAbbreviation other = (ZoneAbbreviation)o;

        Date now = new Date();

        // All three tests must pass: same rules, same raw offset, and the same daylight state at
        // one shared current moment.
        boolean same = owner.zone.hasSameRules(other.zone) &&
                owner.zone.getRawOffset() == other.zone.getRawOffset() &&
                owner.zone.inDaylightTime(now) == other.zone.inDaylightTime(now);
        return same;
    }
}
