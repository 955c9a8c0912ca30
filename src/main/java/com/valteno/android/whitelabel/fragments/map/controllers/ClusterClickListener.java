/*
 * Turns a tapped cluster into a list of media for the map fragment. It takes the media kind of the
 * cluster's first item, keeps only the items of that same kind, and hands them to the fragment
 * that SocialWeatherClusterController holds weakly.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.valteno.android.whitelabel.fragments.map.BaseMapFragment;

import unnamed.Cluster;
import unnamed.ClusterManager;
import unnamed.MediaItem;
import unnamed.MediaItemProvider;

/**
 * Picks up a cluster click and expands content in the app.
 */
class ClusterClickListener implements ClusterManager.OnClusterClickListener<WeatherMarkerData> {

    final SocialWeatherClusterController controller;

    ClusterClickListener(SocialWeatherClusterController controller) {
        this.controller = controller;
    }

    @Override
    public void onClusterClick(Cluster<WeatherMarkerData> cluster) {

        // Build a list of contiguous, like media items
        List<MediaItemProvider> contiguousIncidents = new ArrayList<>();
        Collection<WeatherMarkerData> incidents = cluster.getItems();

        // The first item from the cluster's collection decides the kind, and next() on an empty
        // cluster would throw NoSuchElementException. Example: items of kinds A, B, A with an A
        // first keep the two A items.
        WeatherMarkerData firstIncident = cluster.getItems().iterator().next();
        MediaItem.MediaKind contiguousMedia = firstIncident.getMediaItem().getKind();

        for (WeatherMarkerData incident : incidents) {
            if(incident.getMediaItem().getKind() == contiguousMedia) {
                contiguousIncidents.add(incident);
            }
        }

        // Only show like media objects in full screen

        BaseMapFragment mapListener = this.controller.listenerRef.get();
        // The fragment is only weakly referenced, so if it has been collected the click does
        // nothing.
        if(mapListener != null) {
            mapListener.showMedia(contiguousIncidents);
        }
    }
}
