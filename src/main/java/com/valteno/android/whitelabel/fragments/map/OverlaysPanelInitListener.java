/*
 * On each toggle of the overlays button, looks up the overlays panel in the given view, stores it
 * on the fragment, shows or hides it, and toggles the legend.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.view.View;

import com.valteno.android.common.gui.WDTImageToggleButton;
import com.wvue.android.hurricane.R;

class OverlaysPanelInitListener implements WDTImageToggleButton.OnToggleListener {
    final WHTMapFragment fragment;
    final View view;

    OverlaysPanelInitListener(WHTMapFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onToggle(WDTImageToggleButton widget, boolean isChecked) {
        this.fragment.overlaysPanel = (WHTWeatherOverlaysPanel) this.view.findViewById(R.id.overlaysListPanel);
        this.fragment.overlaysPanel.togglePanel();
        this.fragment.toggleLegend();
    }
}
