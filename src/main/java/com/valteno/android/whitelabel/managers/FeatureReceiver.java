/*
 * Receiver for LoginManager.loginAction broadcasts. Each broadcast reloads features with showToast
 * true, so login-only features are merged and the push-server sync runs for changed flags.
 */
package com.valteno.android.whitelabel.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeatureReceiver extends BroadcastReceiver {
    final FeatureManager featureManager;

    FeatureReceiver(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        featureManager.loadFeatures(true);
    }
}
