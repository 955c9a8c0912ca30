// Stand-in for the Google Maps API's CameraUpdateFactory (not served): moves to a position, a point and zoom, or bounds fitted into the view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    /** The largest zoom that shows the bounds inside the map's padding and this many pixels more on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            Projection projection = map.getProjection();
            if (projection.area.isEmpty()) {
                throw new IllegalStateException("The map view has no size yet: fit bounds after its layout");
            }
            double west = Projection.mercatorX(bounds.southwest.longitude);
            double east = Projection.mercatorX(bounds.northeast.longitude);
            if (east < west) {
                east += 1;
            }
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double south = Projection.mercatorY(bounds.southwest.latitude);
            int width = Math.max(1, projection.area.width() - 2 * padding);
            int height = Math.max(1, projection.area.height() - 2 * padding);
            double world = Math.min(width / (east - west), height / (south - north));
            return new CameraPosition.Builder()
                    .target(new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360.0 - 180.0))
                    .zoom(map.getCameraPosition().zoom + (float) (Math.log(world / projection.world) / Math.log(2)))
                    .build();
        });
    }
}
