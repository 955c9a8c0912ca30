package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import unnamed.ApiResponse;

/**
 * Schedules the lightning update again in five minutes when the follow-up request fails with an
 * IOException.
 */
class RetryCallback implements HttpRequester.RequestCallback {
    final PurchaseCallback parent;

    RetryCallback(PurchaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(ApiResponse response, IOException ex) {
        if (ex != null) {
            this.parent.featureManager.scheduleLightningRetry(parent.showToast);
        }
    }
}
