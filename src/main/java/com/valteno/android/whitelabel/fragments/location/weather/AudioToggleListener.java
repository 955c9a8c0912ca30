/*
 * Forwards toggle events from the alert detail's audio button to
 * LocationAlertDetailFragment.toggleAudio, which speaks the alert when playing is true and cancels
 * speech otherwise.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.valteno.android.common.gui.WDTImageToggleButton;

class AudioToggleListener implements WDTImageToggleButton.OnToggleListener {

    final LocationAlertDetailFragment owner;

    AudioToggleListener(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(WDTImageToggleButton button, boolean playing) {
        owner.toggleAudio(button, playing);
    }
}
