/*
 * Strikes flow through three steps: setStrikes queues a write to the native cache, the write posts
 * a refresh, and a refresh or camera move queues a fetch for the visible bounds. The fetch result
 * is posted back as an add task that updates strikeMarkers. All native work goes through one
 * static executor shared by every instance, created lazily with the cache init task as the first
 * job given to it. The map is held weakly, so each step checks for it and does nothing once it is
 * gone.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.maps.lightning.LightningMarker;
import com.valteno.android.common.maps.lightning.LightningView;
import com.valteno.android.common.maps.lightning.WDTLightningStrike;
import com.valteno.android.common.maps.lightning.WDTLightningStrikeData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import unnamed.TaskExecutor;
import unnamed.ThreadUtil;

/**
 * Keeps lightning markers on the map in step with a native strike cache. Native cache calls are
 * queued on the shared executor, and marker changes go through ThreadUtil.post.
 */
public class WHTLightningStrikeClusterer implements LightningView {
    // The native lightning cache is purged once the last purge is older than this many milliseconds.
    static final long maxStrikeAge = WDTDate.millisPerMinute * 3;

    /**
     * Shared by all instances and created on the first getExecutor call.
     */
    private static TaskExecutor sExecutor;

    private WeakReference<GoogleMap> mapRef;

    // The lightning cluster level used on the next request.
    int clusterLevel;
    // Time of the strikes last passed to showStrikes.
    long currentTime;

    /**
     * lastZoom starts at 0, so the first moveTo never counts as zooming out.
     */
    private float lastZoom;
    /**
     * Set by moveTo; when true, the next add task clears every marker rather than only those
     * outside the view.
     */
    private boolean zoomedOut;

    WDTDate lastPurgeDate = WDTDate.epoch();

    /**
     * Markers on the map, keyed by LightningMarker.keyFor of their position; the add task checks
     * these keys to avoid duplicates.
     */
    HashMap<String, LightningMarker> strikeMarkers = new HashMap<>();


    public static TaskExecutor getExecutor() {
        if (sExecutor == null) {
            sExecutor = new TaskExecutor(1);
            initCache(sExecutor);
        }
        return sExecutor;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility methods
    ///////////////////////////////////////////////////////////////////////////

    private static void initCache(TaskExecutor executor) {
        executor.execute(new LightningCacheInitTask());
    }

    /**
     * Compares each corner coordinate separately against a strict limit. Southwest corners (30,
     * -90) and (35, -82) with epsilon 10 differ by 5 and 8, so with matching northeast corners the
     * result is true, while a difference of exactly 10 gives false.
     */
    public static boolean isNearBounds(LatLngBounds oldBounds, LatLngBounds newBounds, double epsilon) {
        double swLat = Math.abs(oldBounds.southwest.latitude - newBounds.southwest.latitude);
        double swLng = Math.abs(oldBounds.southwest.longitude - newBounds.southwest.longitude);

        double neLat = Math.abs(oldBounds.northeast.latitude - newBounds.northeast.latitude);
        double neLng = Math.abs(oldBounds.northeast.longitude - newBounds.northeast.longitude);

        return swLat < epsilon && swLng < epsilon && neLat < epsilon && neLng < epsilon;
    }

    public WHTLightningStrikeClusterer(Context context) {
        // Make sure the executor and the native cache are set up.
        getExecutor();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setup methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setMap(GoogleMap map) {
        mapRef = new WeakReference<>(map);
    }

    @Override
    public void setLimit(int limit) {
        this.clusterLevel = limit;
    }

    ///////////////////////////////////////////////////////////////////////////
    // LightningViewMethods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void moveTo(CameraPosition position) {
        // Zooming out means a smaller zoom than the last call's; an equal zoom does not count as
        // zooming out.
        zoomedOut = position.zoom < lastZoom;
        lastZoom = position.zoom;

        clusterForPosition(position);
    }

    /**
     * Bounds are read here, before the fetch is queued, and travel with the task so the result can
     * later be checked against where the camera is.
     */
    void clusterForPosition(CameraPosition position) {
        if (mapRef != null) {
            GoogleMap map = mapRef.get();

            if (map != null) {
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

                getExecutor().execute(new LightningFetchTask
                        (this, bounds, position));
            }
        }
    }

    private void removeAllStrikes() {
        // The values are copied before entries are removed, so the map is not changed while being
        // iterated.
        ArrayList<LightningMarker> values = new ArrayList<>(strikeMarkers.values());
        for (LightningMarker strikeMarker : values) {
            strikeMarker.remove();
            strikeMarkers.remove(strikeMarker.getKey());
        }
    }

    private void removeStrikesOutside(LatLngBounds bounds) {
        ArrayList<LightningMarker> values = new ArrayList<>(strikeMarkers.values());
        for (LightningMarker marker : values) {
            if (!marker.isInside(bounds)) {
                marker.remove();
                strikeMarkers.remove(marker.getKey());
            }
        }
    }

    void updateStrikesForBounds(LatLngBounds bounds) {
        if (zoomedOut) {
            removeAllStrikes();

        } else {
            removeStrikesOutside(bounds);
        }
    }

    void addStrikes(final WDTLightningStrikeData data, final LatLngBounds bounds) {
        if (mapRef != null && data != null) {
            GoogleMap map = mapRef.get();

            if (map != null) {
                // data is null-checked above, so a fetch that returned nothing posts no task.
                ThreadUtil.post(new LightningStrikeAddTask
                        (this, map, bounds, data));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // WHTLightningStrikeClusterer Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setStrikes(Set<WDTLightningStrike> strikes) {
        // A null or empty set, or a missing map, queues nothing.
        if (mapRef != null && strikes != null && strikes.size() != 0) {
            GoogleMap map = mapRef.get();

            if (map != null) {
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

                getExecutor().execute(new LightningCacheWriteTask
                        (this, strikes, map, bounds));
            }
        }
    }

    @Override
    public void clear() {
        removeAllStrikes();
    }

    @Override
    public void showStrikes(Date time, boolean animated) {
        // The next fetch task reads currentTime, so it affects later requests, not markers already
        // shown.
        this.currentTime = time.getTime();
        ArrayList<LightningMarker> values = new ArrayList<>(strikeMarkers.values());
        for (LightningMarker strikeMarker : values) {
            strikeMarker.updateAlpha(time);
        }
    }

    @Override
    public void redraw() {
        GoogleMap map = mapRef.get();
        if (map != null) {
            // Only lightning markers are removed, then strikes are fetched again for the camera.
            removeAllStrikes();
            clusterForPosition(map.getCameraPosition());
        }
    }
}
