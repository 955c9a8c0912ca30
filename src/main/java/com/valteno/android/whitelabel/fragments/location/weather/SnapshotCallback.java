/*
 * Builds and shares a screenshot of the alert detail. It captures the fragment's view, paints the
 * map snapshot over the map's area, builds share text from the alert and location, and passes both
 * to BitmapDecoder.shareBitmap. It reaches the fragment through the MapLoadedCallback that created
 * it.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.DateFormatter;

import unnamed.BitmapDecoder;

class SnapshotCallback implements GoogleMap.SnapshotReadyCallback {

    final MapLoadedCallback owner;

    SnapshotCallback(final MapLoadedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        //////////////////////////
        // Take android screenshot

        // create bitmap screen capture
        Bitmap bm = BitmapDecoder.captureView(owner.owner.getView());
        // Add map to layer
        Canvas can = new Canvas(bm);
        // Drawn at the MapView's left and top offsets in its parent, so the snapshot covers the
        // map's place in the captured view.
        can.drawBitmap(bitmap, owner.owner.mapView.getLeft(), owner.owner.mapView.getTop(), new Paint());
        //////////////////////////

        // Create sharing text
        String shareText = "Alert";
        // The text stays "Alert" when the timestamp or name is missing. Otherwise it reads name,
        // "for" location name, "until" end date, and the location part is dropped when there is no
        // user location.
        if (owner.owner.alert.getTimestamp() != null && owner.owner.alert.getName() != null) {
            final String endDate = new DateFormatter("M/d/yyyy h:mm a z").format(owner.owner.alert.getTimestamp());
            if (owner.owner.userLocation != null) {
                shareText = String.format("%s for %s until %s", owner.owner.alert.getName(),
                        owner.owner.userLocation.getName(), endDate);
            } else {
                shareText = String.format("%s until %s", owner.owner.alert.getName(), endDate);
            }
        }

        // Launch screenshot sharing
        final String subject = String.format("%s screenshot", WDTBaseApplication.getInstance().getAppLabel());
        BitmapDecoder.shareBitmap(owner.owner.getActivity(), bm, subject, shareText);

        // Free bitmap memory
        bitmap.recycle();
    }
}
