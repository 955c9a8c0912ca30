package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.whitelabel.fragments.map.WHTMapFragment;
import com.wvue.android.hurricane.R;

/**
 * Any map tap opens a full-screen WHTMapFragment, ignoring the tapped point. The location page is
 * hidden rather than removed, and back restores it.
 */
class MapClickListener implements GoogleMap.OnMapClickListener {

    final WeatherForecastFragment fragment;

    MapClickListener(WeatherForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        WHTMapFragment mapFragment = new WHTMapFragment();
        mapFragment.setupMap();
        WeatherForecastFragment currentFragment = fragment;
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left,
                        R.anim.transition_from_right, R.anim.transition_to_left)
                .add(R.id.fullScreenLayout, mapFragment)
                .hide(currentFragment.getParentFragment()).addToBackStack(null)
                .commit();
    }
}
