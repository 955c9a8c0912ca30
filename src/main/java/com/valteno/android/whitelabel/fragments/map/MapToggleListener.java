package com.valteno.android.whitelabel.fragments.map;

import com.valteno.android.common.gui.WDTImageToggleButton;

class MapToggleListener implements WDTImageToggleButton.OnToggleListener {
    final WHTMapFragment fragment;

    MapToggleListener(WHTMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggle(WDTImageToggleButton widget, boolean isChecked) {
        // Ignores isChecked; every toggle calls getMediaFeed.
        this.fragment.getMediaFeed();
    }
}
