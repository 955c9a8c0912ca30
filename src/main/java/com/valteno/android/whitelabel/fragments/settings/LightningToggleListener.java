/*
 * Reacts to the user changing the lightning toggle. It first marks the box indeterminate, then
 * sends either a disable request or an enable request that carries the current start and end ids
 * from DataLogger. Each request gets its own callback, which clears the indeterminate state when
 * the reply arrives, whatever the outcome.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.widget.CompoundButton;

import com.valteno.android.pushlib.HttpRequester;

import unnamed.DataLogger;

class LightningToggleListener implements CompoundButton.OnCheckedChangeListener {

    final LightningAlertsCallback parent;

    LightningToggleListener(LightningAlertsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        parent.box.setIndeterminate(true);

        if (!isChecked) {
            HttpRequester.getInstance().disableLightningAlerts(new ClearIndeterminateOnLightningDisableCallback(this));
        } else {
            int startId = DataLogger.getStartId();
            int endId = DataLogger.getEndId();
            HttpRequester.getInstance().enableLightning(startId, endId, new ClearIndeterminateOnLightningEnableCallback(this));
        }
    }
}
