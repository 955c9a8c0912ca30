/*
 * Click handler that uses the tapped view's id as an index into AlertListFragment's alerts list
 * and opens the detail view for the alert found there.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;

class AlertClickListener implements View.OnClickListener {

    final AlertListFragment owner;

    AlertClickListener(final AlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Ids at or past the list size are ignored, so id 3 with three alerts does nothing.
        final Integer tag = view.getId();
        if (owner.alerts.size() > tag) {
            final WDTAlert alert = owner.alerts.get(tag);
            if (alert != null) {
                owner.openAlertDetail(alert);
            }
        }
    }
}
