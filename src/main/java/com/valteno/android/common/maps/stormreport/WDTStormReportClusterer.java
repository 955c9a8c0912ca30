/*
 * Groups storm report markers on the map by handing each new marker list to a cluster manager and
 * re-clustering. The context is held weakly, so this object does not keep it alive.
 */
package com.valteno.android.common.maps.stormreport;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ClusterManager;
import unnamed.ReportMarker;

public class WDTStormReportClusterer {

    private ClusterManager<ReportMarker> clusterManager;

    private WeakReference<Context> contextRef;

    public WDTStormReportClusterer(final Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public void updateReports(final ArrayList<ReportMarker> markers) {
        // A null list is ignored. Otherwise the markers are added to the items the manager already
        // holds, and the whole set is clustered again.
        if (markers != null) {
            clusterManager.addItems(markers);
            clusterManager.cluster();
        }
    }
}
