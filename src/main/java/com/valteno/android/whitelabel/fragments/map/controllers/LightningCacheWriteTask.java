/*
 * Writes a set of strikes into the native lightning cache on the executor, purging the cache first
 * when due. It then posts a ClusterRefreshTask so the markers are rebuilt from the updated cache.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.whitelabel.WHTNativeLib;

import java.util.Set;

import unnamed.ThreadUtil;

class LightningCacheWriteTask implements Runnable {
    final WHTLightningStrikeClusterer clusterer;
    final Set strikes;
    final GoogleMap map;
    final LatLngBounds bounds;

    LightningCacheWriteTask(WHTLightningStrikeClusterer clusterer, Set set, GoogleMap map, LatLngBounds bounds) {
        this.clusterer = clusterer;
        this.strikes = set;
        this.map = map;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        WDTDate now = WDTDate.now();
        // Should we purge the cache?
        if (this.clusterer.lastPurgeDate.millisFromNow() < (-WHTLightningStrikeClusterer.maxStrikeAge)) {
            WHTNativeLib.lightningCachePurge();
            this.clusterer.lastPurgeDate = now;
        }
        WHTNativeLib.lightningCacheWriteStrikes(this.strikes);
        ThreadUtil.post(new ClusterRefreshTask(this));
    }
}
