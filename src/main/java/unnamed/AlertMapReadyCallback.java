/*
 * Finishes a LocationMapFragment once its map is ready: it stores the map, centers the camera,
 * adds the pin and click listener, then turns off gestures and controls. The map is assigned first
 * because each fragment helper does nothing while the map is null.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class AlertMapReadyCallback implements OnMapReadyCallback {

    final LocationMapFragment fragment;

    AlertMapReadyCallback(LocationMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.map = googleMap;
        MapsInitializer.initialize(fragment.getActivity());
        fragment.moveCameraToLocation();
        fragment.addLocationMarker();
        fragment.applyMapClickListener();
        // Lock interaction
        UiSettings settings = fragment.map.getUiSettings();
        settings.setScrollGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setMapToolbarEnabled(false);
        // Check that we still need the overlay to be attached
        if (fragment.overlayLayer == null) {
            // onResume calls attachOverlay too, but that call does nothing before a map exists, so
            // the overlay is created here in that case.
            fragment.attachOverlay();
        }
    }
}
