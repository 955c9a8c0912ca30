/*
 * Receives geocoder search results for a LocationSearchFragment. It replaces the contents of the
 * fragment's results list, which backs its adapter, and then tells the adapter to redraw.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.valteno.android.common.geocoder.AbstractGeocoder;
import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;

class GeocoderResultListener implements AbstractGeocoder.Listener {

    final LocationSearchFragment owner;

    GeocoderResultListener(LocationSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onResults(AbstractGeocoder geocoder, ArrayList<WDTLocation> locations) {

        // A null result list leaves the previous results on screen.
        if (locations != null) {

            owner.results.removeAll(owner.results);
            for (WDTLocation loc : locations) {
                owner.results.add(loc);
            }

            owner.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors are ignored, so the list keeps its last results.
     */
    @Override
    public void onError(AbstractGeocoder geocoder, String error) {

    }
}
