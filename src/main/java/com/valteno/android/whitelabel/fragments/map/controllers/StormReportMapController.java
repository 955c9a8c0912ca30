/*
 * Connects an LsrFeed to StormReportClusterController. As an Observer, it receives ReportMarker
 * lists and hands them to the cluster controller while active. While active, a PeriodicTask runs
 * StormReportRefreshTask to reload the feed for the current map bounds. setActive switches the
 * observer, the timer and the markers on and off together, and the other methods forward map
 * events.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.LsrFeed;
import unnamed.PeriodicTask;
import unnamed.ReportMarker;

/**
 * Controller for pushing updates to the map UI.
 */
public class StormReportMapController implements Observer {

    // Refresh interval time in milliseconds
    private static long refreshInterval = (WDTDate.millisPerMinute * 5);

    /**
     * Created with a fixed LatLng and never null here, so setActive can use it right away; each
     * refresh replaces its bounds with the map's.
     */
    LsrFeed dataSource = new LsrFeed(new LatLng(35.0,-97.0));
    private boolean active;
    /**
     * Package-private so StormReportRefreshTask can reach the map through it.
     */
    StormReportClusterController clusterController;
    private Runnable refreshTask = new StormReportRefreshTask(this);
    private PeriodicTask refreshTimer;

    public StormReportMapController(Activity activity) {
        this.clusterController = new StormReportClusterController(activity);
    }

    public void onMapReady(GoogleMap map) {
        if(map != null) {
            this.clusterController.onMapReady(map);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Updates that arrive while inactive or from another observable are ignored; the cast
        // checks only that data is an ArrayList, and setItems ignores null.
        if(this.active && (observable instanceof LsrFeed)) {
            final ArrayList<ReportMarker> reports = (ArrayList<ReportMarker>) data;
                this.clusterController.setItems(reports);
        }
    }

    public void setActive(final boolean active) {
        // Does nothing when the state doesn't change. Deactivating cancels the feed, clears the
        // markers and drops the timer, so the next activation starts a new one.
        if (this.active != active) {
            this.active = active && this.dataSource != null;
            if (active) {
                this.dataSource.addObserver(this);
                this.refreshTimer = new PeriodicTask(this.refreshTask, refreshInterval, 0, true);
            } else {
                this.dataSource.deleteObserver(this);
                this.dataSource.cancel();
                this.clusterController.clearItems();
                this.refreshTimer.pause();
                this.refreshTimer = null;
            }
        }
    }

    public void onCameraChange(CameraPosition position) {
        this.clusterController.onCameraChange(position);
    }

    /**
     * Returns a Cluster, a ReportMarker or null, as StormReportClusterController.getInfoContent
     * decides.
     */
    public Object getInfoContent(Marker marker) {
        return this.clusterController.getInfoContent(marker);
    }

    public void handleInfoWindowClick(Marker marker) {
        this.clusterController.handleInfoWindowClick(marker);
    }
}
