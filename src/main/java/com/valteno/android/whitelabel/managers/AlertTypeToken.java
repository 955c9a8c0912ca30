package com.valteno.android.whitelabel.managers;

import java.util.List;

import unnamed.TypeCapture;

/**
 * Its getType supplies List<String> for JSON serialization of the alert types.
 */
class AlertTypeToken extends TypeCapture<List<String>> {
    final FeatureManager featureManager;

    AlertTypeToken(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }
}
