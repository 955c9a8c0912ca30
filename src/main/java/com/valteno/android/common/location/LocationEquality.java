package com.valteno.android.common.location;

import unnamed.EqualityUtil;

class LocationEquality implements EqualityUtil.EqualityCheck {
    final WDTLocation location;
    
    LocationEquality(WDTLocation location) {
        this.location = location;
    }//-constructor
    
    /**
     * Two locations match when both are moving, or when both have the same non-null locationId.
     * Name and coordinates never take part.
     */
    @Override
    public boolean matches(Object other) {
        WDTLocation otherLocation = (WDTLocation) other;

        // lat/lng and tileName are not compared
        boolean bothMoving = location.moving && otherLocation.moving;
        boolean bothHaveLocationId = (location.locationId != null)
                && (otherLocation.locationId != null);
        boolean locationIdMatch = bothHaveLocationId
                && location.locationId.equals(otherLocation.locationId);
        return bothMoving || locationIdMatch;
    }//matches:
}//-class LocationEquality
