/*
 * Callback for an asynchronous thumbnail load. When a bitmap arrives it goes into the info
 * window's image view and the marker's info window is shown again, because Google Maps draws info
 * windows as a snapshot and only refreshes them on showInfoWindow().
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

import unnamed.CachedImageLoader;

class ClusterImageListener implements CachedImageLoader.BitmapCallback {

    final SocialWeatherClusterController controller;
    final ImageView imageView;
    final Marker marker;

    ClusterImageListener(SocialWeatherClusterController controller, ImageView imageView, Marker marker) {
        this.controller = controller;
        this.imageView = imageView;
        this.marker = marker;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A null bitmap leaves both the view and the open window unchanged.
        if(this.imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);

            if(this.marker != null) {
                marker.showInfoWindow();
            }
        }
    }
}
