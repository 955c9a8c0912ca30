/*
 * Confirmation screen for a chosen search result: it shows the location's name in an editable
 * address field and a draggable marker on a Google map centred on the location. setLocation must
 * be called before the fragment's activity is created, because onActivityCreated reads the
 * location's name. The map is a child SupportMapFragment that is added on every resume and removed
 * on every pause. Once the map is ready, MapReadyCallback calls showLocationOnMap, which creates
 * the marker that MarkerDragListener updates and SaveLocationClickListener reads when saving.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

public class LocationSearchConfirmFragment extends Fragment {

    private WDTLocation location;
    private SupportMapFragment mapFragment;

    /**
     * Set only once the map is ready, then read by the drag and save listeners.
     */
    Marker marker;
    EditText addressField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location_search_confirm, container, false);
        addressField = (EditText) view.findViewById(R.id.locationSaveAddress);

        setupSaveButton(view);
        return view;
    }

    private void setupSaveButton(View rootView) {
        View button = rootView.findViewById(R.id.locationSaveButton);
        button.setOnClickListener(new SaveLocationClickListener(this));
    }

    void showLocationOnMap(GoogleMap googleMap) {
        // Skipped when no location was set or the map is null; in that case marker stays unset.
        if ((location != null) && (googleMap != null)) {
            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(pos)
                            .zoom(12)
                            .build()));

            // Create marker
            marker = googleMap
                    .addMarker(new MarkerOptions().position(pos));
            marker.setDraggable(true);

            // Create listener
            googleMap.setOnMarkerDragListener(new MarkerDragListener(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        addressField.setText(location.getName());
    }

    @Override
    public void onResume() {

        super.onResume();
        showMap();
    }

    @Override
    public void onPause() {

        super.onPause();
        hideMap();
    }

    public void setLocation(WDTLocation location) {

        this.location = location;
    }

    private void showMap() {
        // Setup map
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // A new map fragment is created on each resume, because hideMap removes and drops the
        // previous one on pause.
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(new MapReadyCallback(this));
        transaction.add(R.id.mapFragmentContainer, mapFragment);
        transaction.commit();
    }

    private void hideMap() {
        if (mapFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            transaction.remove(mapFragment);
            transaction.commit();

            // Cleared so that a second pause does not try to remove the same fragment again.
            mapFragment = null;
        }
    }
}
