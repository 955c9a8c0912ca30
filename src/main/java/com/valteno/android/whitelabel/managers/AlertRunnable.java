/*
 * Task that scheduleAlertTypesRetry posts to the main handler; running it calls updateAlertTypes
 * again with the stored previous all-alerts flag.
 */
package com.valteno.android.whitelabel.managers;

class AlertRunnable implements Runnable {
    final FeatureManager featureManager;
    final boolean showToast;

    AlertRunnable(FeatureManager featureManager, boolean showToast) {
        this.featureManager = featureManager;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        featureManager.updateAlertTypes(showToast);
    }
}
