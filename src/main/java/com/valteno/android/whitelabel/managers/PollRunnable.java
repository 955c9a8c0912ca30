/*
 * Task that scheduleLightningRetry posts to the main handler; running it calls
 * updateLightningState again with the stored previous lightning flag.
 */
package com.valteno.android.whitelabel.managers;

class PollRunnable implements Runnable {
    final FeatureManager featureManager;
    final boolean showToast;

    PollRunnable(FeatureManager featureManager, boolean showToast) {
        this.featureManager = featureManager;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        featureManager.updateLightningState(showToast);
    }
}
