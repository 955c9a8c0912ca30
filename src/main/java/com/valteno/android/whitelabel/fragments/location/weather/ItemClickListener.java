/*
 * Click handler for CustomAlertListFragment rows. It treats the row's view id, which the adapter
 * sets to the row position, as an index into the fragment's alerts.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;

class ItemClickListener implements View.OnClickListener {

    final CustomAlertListFragment owner;

    ItemClickListener(final CustomAlertListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final Integer tag = view.getId();
        // Ids at or past the list size are ignored; for example, id 2 with two alerts does
        // nothing.
        if (owner.alerts.size() > tag) {
            final WDTCustomAlert alert = owner.alerts.get(tag);
            if (alert != null) {
                owner.openAlertDetail(alert);
            }
        }
    }
}
