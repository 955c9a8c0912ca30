/*
 * Observer that refreshes parts of a WHTLocationFragment when an Observable reports a
 * WDTLocation.NotifyType. A MegaFeed notice refreshes the location views, and an Alert notice
 * refreshes the alert count.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

import unnamed.AlertUtil;

class AlertEventObserver implements Observer {

    final WHTLocationFragment owner;

    AlertEventObserver(WHTLocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {

        WDTLocation.NotifyType type = (WDTLocation.NotifyType) data;

        // Nothing is refreshed when AlertUtil.isFragmentActive rejects the fragment.
        if (AlertUtil.isFragmentActive(owner)) {

            // Any other NotifyType value matches no case and has no effect.
            switch (type) {
                case MegaFeed:
                    owner.refreshLocationViews();
                    break;

                case Alert:
                    owner.refreshAlertCount();
                    break;
            }

        }
    }
}
