/*
 * Task that schedulePolygonRetry posts to the main handler; running it calls updatePolygonAlerts
 * again with the stored previous polygon-alerts flag.
 */
package com.valteno.android.whitelabel.managers;

class DelayedAlertRunnable implements Runnable {
    final FeatureManager featureManager;
    final boolean showToast;

    DelayedAlertRunnable(FeatureManager featureManager, boolean showToast) {
        this.featureManager = featureManager;
        this.showToast = showToast;
    }

    @Override
    public void run() {
        featureManager.updatePolygonAlerts(showToast);
    }
}
