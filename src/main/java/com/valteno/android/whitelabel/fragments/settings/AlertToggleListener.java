/*
 * Click handler for the background-tracking row. If the feature manager reports background
 * tracking as available, it has the fragment flip the row's checkbox and data logging. Otherwise
 * it opens the store.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.view.View;

import com.valteno.android.common.gui.WDTTriStateCheckBox;
import com.valteno.android.whitelabel.managers.FeatureManager;

class AlertToggleListener implements View.OnClickListener {

    final WHTSettingsFragment fragment;
    final WDTTriStateCheckBox box;

    AlertToggleListener(WHTSettingsFragment fragment, WDTTriStateCheckBox box) {
        this.fragment = fragment;
        this.box = box;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = FeatureManager.getInstance().getBackgroundTrackingEnabled();
        if(enabled)
            fragment.toggleSetting(box);
        else
            fragment.openStore();
    }
}
