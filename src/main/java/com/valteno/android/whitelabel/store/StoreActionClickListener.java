/*
 * Handles clicks on store views whose tag is "prefix:value". It jumps to another product page,
 * opens a store link through ActivityNavigator, or shows a progress dialog and starts a billing
 * purchase.
 */
package com.valteno.android.whitelabel.store;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import unnamed.ActivityNavigator;
import unnamed.ResourceCache;
import unnamed.StoreHelper;

class StoreActionClickListener implements View.OnClickListener {
    final WHTStoreFragment fragment;
    StoreActionClickListener(WHTStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        StoreHelper helper = FeatureManager.getInstance().getBillingHelper();

        // tag can be one of:
        //  "page:xxx"
        //  "store:xxx"
        //  "storePurchase:xxx" (internal purchase flow)
        String tagText = (String) view.getTag();
        // Only tags[1] is read. For the three known prefixes the value must be present and must
        // not contain a colon. Other prefixes are ignored.
        String[] tags = tagText.split(":");
        if (tags[0].equals(ProductInfo.pageTag)) {
            int n = fragment.indexOfSku(tags[1]);
            fragment.showPage(n);
        }
        else if (tags[0].equals(ProductInfo.storeTag)) {
            ActivityNavigator.open(activity, tags[1]);
        }
        else if (tags[0].equals(ProductInfo.purchaseTag)) {
            String storeLoading = ResourceCache.getString(R.string.storeLoading);
            // The dialog is kept on the fragment, which dismisses it in onSuccess or onFailure.
            fragment.progressDialog = ProgressDialog.show(activity, "", storeLoading, true);

            // 10002 is the request code WHTStoreActivity.onActivityResult forwards to the billing
            // helper.
            helper.launchPurchase(activity, tags[1], 10002);
        }
    }
}
