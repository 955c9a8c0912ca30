package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.whitelabel.fragments.map.WHTMapFragment;
import com.wvue.android.hurricane.R;

/**
 * Opens the full-screen WHTMapFragment over the location page. The change goes on the back
 * stack, so Back removes the map and shows the location page again.
 */
class WeatherMapClickListener implements GoogleMap.OnMapClickListener{

    final LocationWeatherFragment fragment;

    WeatherMapClickListener(LocationWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Open the full screen map on top of the weather fragment.
        WHTMapFragment mf = new WHTMapFragment();
        mf.enableFullScreen();
        mf.centerOnLocation(fragment.location);

        LocationWeatherFragment prevFrag = fragment;

        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left,
                        R.anim.transition_from_right, R.anim.transition_to_left)
                .add(R.id.fullScreenLayout, mf)
                .hide(prevFrag.getParentFragment())
                .addToBackStack(null)
                .commit();

    }
}
