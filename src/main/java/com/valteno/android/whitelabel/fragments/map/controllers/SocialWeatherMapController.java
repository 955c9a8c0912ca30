/*
 * Connects a MediaFeedLoader to SocialWeatherClusterController. As an Observer, it receives report
 * lists from the loader and passes them on as markers while active. While active, a PeriodicTask
 * runs SocialWeatherRefreshTask to reload the feed. setActive attaches and detaches the observer,
 * starts and stops the timer and clears the markers, and the other methods forward map events to
 * the cluster controller.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.whitelabel.fragments.map.BaseMapFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.MediaFeedLoader;
import unnamed.PeriodicTask;
import unnamed.PhotoReport;

/**
 * Controller for pushing updates to the map UI.
 */
public class SocialWeatherMapController implements Observer {

    // Refresh interval time in milliseconds
    private static long refreshInterval = (WDTDate.millisPerMinute * 2);

    /**
     * Package-private so SocialWeatherRefreshTask can reload it; it must be set through
     * setDataSource before setActive(true).
     */
    MediaFeedLoader dataSource;
    private boolean active;

    private SocialWeatherClusterController clusterController;
    private Runnable refreshTask = new SocialWeatherRefreshTask(this);

    private PeriodicTask refreshTimer;

    public SocialWeatherMapController(Activity activity, BaseMapFragment listener) {
        this.clusterController = new SocialWeatherClusterController(activity, listener);
    }

    public void onMapReady(GoogleMap map) {

        if(map != null) {
            this.clusterController.onMapReady(map);
        }
    }

    public void setDataSource(MediaFeedLoader dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Updates that arrive while inactive or from another observable are ignored. The cast only
        // checks that data is an ArrayList; element types are checked when setItems reads them as
        // PhotoReport, and setItems ignores null data.
        if(this.active && (observable instanceof MediaFeedLoader)) {

            final ArrayList<PhotoReport> report = (ArrayList<PhotoReport>) data;
            this.clusterController.setItems(report);
        }
    }

    public void setActive(final boolean active) {
        // Repeated calls with the same value do nothing, and the stored flag stays false when
        // there is no data source.
        if (this.active != active) {

            this.active = active && this.dataSource != null;

            if (active) {
                this.dataSource.addObserver(this);

                // A new timer is created on each activation and dropped on deactivation, so pause
                // is only called on a timer that exists.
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

    public void handleInfoWindowClick(Marker marker) {
        this.clusterController.handleInfoWindowClick(marker);
    }
}
