/*
 * Click handler for the store header's Restore button: each click asks FeatureManager's billing
 * helper to restore earlier purchases.
 */
package com.valteno.android.whitelabel.store;

import android.view.View;

import com.valteno.android.whitelabel.managers.FeatureManager;

import unnamed.StoreHelper;

class RestoreClickListener implements View.OnClickListener {
    final WHTStoreFragment fragment;
    RestoreClickListener(WHTStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreHelper helper = FeatureManager.getInstance().getBillingHelper();
        helper.restorePurchases();
    }
}
