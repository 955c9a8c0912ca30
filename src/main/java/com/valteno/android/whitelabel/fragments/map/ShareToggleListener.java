/*
 * Connects a toggle button to the map fragment it was built with, so that a toggle shares a map
 * screenshot.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.valteno.android.common.gui.WDTImageToggleButton;

class ShareToggleListener implements WDTImageToggleButton.OnToggleListener {
    /**
     * Fixed at construction; every toggle goes to this fragment.
     */
    final WHTMapFragment fragment;

    ShareToggleListener(WHTMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggle(WDTImageToggleButton widget, boolean isChecked) {
        // Ignores isChecked; every toggle calls shareMapScreenshot.
        this.fragment.shareMapScreenshot();
    }
}
