/*
 * Runs after a cache write. It reclusters for the current camera only when each corner of the
 * visible region is still within 10 degrees of the bounds recorded when the write was queued.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import com.google.android.gms.maps.model.LatLngBounds;

class ClusterRefreshTask implements Runnable {
    final LightningCacheWriteTask task;

    ClusterRefreshTask(LightningCacheWriteTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        final LatLngBounds currentBounds = task.map.getProjection().getVisibleRegion().latLngBounds;

        if (WHTLightningStrikeClusterer.isNearBounds
                (task.bounds, currentBounds, 10)) {

            task.clusterer.clusterForPosition(task.map.getCameraPosition());
        }

    }
}
