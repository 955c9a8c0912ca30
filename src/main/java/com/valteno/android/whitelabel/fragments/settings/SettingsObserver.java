/*
 * Forwards every change notification from the alert list manager to the fragment's
 * onAlertsChanged, ignoring the observable and data arguments.
 */
package com.valteno.android.whitelabel.fragments.settings;

import java.util.Observable;
import java.util.Observer;

class SettingsObserver implements Observer {

    final WHTSettingsFragment fragment;

    SettingsObserver(WHTSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        fragment.onAlertsChanged();
    }
}
