/*
 * Turns the loaded map snapshot into a shareable image. The legend views and time stamp are
 * painted onto the bitmap, the app is marked inactive, and the result is shared with a title and
 * text built from the app's label and name.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.application.WHTApplication;

import java.util.Locale;

import unnamed.AppConfig;
import unnamed.BitmapDecoder;

class ScreenshotReadyCallback implements GoogleMap.SnapshotReadyCallback {
    final MapLoadedListener callback;

    ScreenshotReadyCallback(MapLoadedListener listener) {
        this.callback = listener;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        View mapView = this.callback.fragment.mapView;
        int[] xy = new int[2];
        // Each overlay view is drawn together with the map view's on-screen position.
        mapView.getLocationOnScreen(xy);
        Canvas canvas = new Canvas(snapshot);
        // Views drawn later land on top of earlier ones, so the time stamp is painted last.
        BitmapDecoder.drawViewOnCanvas(canvas, this.callback.fragment.overlayLegend, xy);
        BitmapDecoder.drawViewOnCanvas(canvas, this.callback.fragment.legendContainer, xy);
        BitmapDecoder.drawViewOnCanvas(canvas, this.callback.fragment.timeStampView, xy);
        ((WHTApplication) WDTBaseApplication.getInstance()).setActive(false);
        String shareTitle = String.format("%s screenshot", WDTBaseApplication.getInstance().getAppLabel());
        String shareText = String.format(Locale.getDefault(), "Current radar from %s.", AppConfig.getInstance().getAppName());
        BitmapDecoder.shareBitmap(this.callback.fragment.getActivity(), snapshot, shareTitle, shareText);
    }
}
