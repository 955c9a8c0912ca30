/*
 * Observer that FeatureManager registers on its StoreHelper. It turns store state notifications
 * into feature reloads, with or without push-server sync depending on the state.
 */
package com.valteno.android.whitelabel.managers;

import java.util.Observable;
import java.util.Observer;

import unnamed.StoreHelper;

class PurchaseObserver implements Observer {
    final FeatureManager featureManager;

    PurchaseObserver(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose data is not a StoreState are ignored.
        if (data instanceof StoreHelper.StoreState) {
            StoreHelper.StoreState state = (StoreHelper.StoreState) data;
            switch (state) {
                // PURCHASE and EXPIRED reload with sync requests, QUERY_PURCHASES reloads
                // silently, and any other state does nothing.
                case PURCHASE:
                case EXPIRED:
                    featureManager.onStorePurchaseCompleted();
                    break;
                case QUERY_PURCHASES:
                    featureManager.onStoreQueryInventoryCompleted();
                    break;
            }
        }
    }
}
