/*
 * Each toggle shows a new settings dialog aimed at the owner map fragment, then clears the
 * button's pressed and checked state so it does not stay on after the press.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valteno.android.common.gui.WDTImageToggleButton;

/**
 * Open Map settings dialog upon toggle button press.
 */
class MapSettingsButtonListener implements WDTImageToggleButton.OnToggleListener {
    final BaseMapFragment owner;
    final FragmentActivity activity;
    final WDTImageToggleButton toggleButton;

    MapSettingsButtonListener(BaseMapFragment owner, FragmentActivity activity,
                              WDTImageToggleButton toggleButton) {
        this.owner = owner;
        this.activity = activity;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onToggle(WDTImageToggleButton widget, boolean isChecked) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        MapSettingsDialog dialog = MapSettingsDialog.newInstance();
        // The dialog reads this target when its view is created and uses it to wire its controls
        // to the owner.
        dialog.setTargetFragment(owner, 0);
        dialog.show(fragmentManager, "mapSettingsDialog");

        // reset toggle state
        toggleButton.setPressed(false);
        toggleButton.setChecked(false);
    }
}
