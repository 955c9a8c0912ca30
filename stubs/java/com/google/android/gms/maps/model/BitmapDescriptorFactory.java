// Stand-in for the Google Maps API's BitmapDescriptorFactory (not served): copies the pixels, so callers may reuse or recycle their bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(Bitmap.Config.ARGB_8888, false));
    }
}
