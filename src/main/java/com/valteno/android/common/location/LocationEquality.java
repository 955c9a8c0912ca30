package com.valteno.android.common.location;

import unnamed.EqualityUtil;
import unnamed.StringUtils;

class LocationEquality implements EqualityUtil.EqualityCheck {
    final WDTLocation location;
    
    LocationEquality(WDTLocation location) {
        this.location = location;
    }//-constructor
    
    /**
     * Two locations match when both are moving, or when both have the same non-empty locationId
     * (an unsynced location's "" matches only itself). Name and coordinates never take part.
     */
    @Override
    public boolean matches(Object other) {
        WDTLocation otherLocation = (WDTLocation) other;

        // lat/lng and tileName are not compared
        boolean bothMoving = location.moving && otherLocation.moving;
        boolean bothHaveLocationId = StringUtils.isNotEmpty(location.locationId)
                && StringUtils.isNotEmpty(otherLocation.locationId);
        boolean locationIdMatch = bothHaveLocationId
                && location.locationId.equals(otherLocation.locationId);
        return bothMoving || locationIdMatch;
    }//matches:
}//-class LocationEquality
