package com.valteno.android.common.maps.lightning;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Date;
import java.util.Set;

/**
 * Draws the lightning strikes that WDTLightningController hands it on a map.
 */
public interface LightningView {

    void setMap(GoogleMap map);

    /** The most strike markers to show at once; 0 for no limit. */
    void setLimit(int limit);

    void moveTo(CameraPosition position);

    void setStrikes(Set<WDTLightningStrike> strikes);

    void clear();

    /** The strikes as they were at this time, e.g. the date of the radar frame shown. */
    void showStrikes(Date time, boolean animated);

    void redraw();
}
