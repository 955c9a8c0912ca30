/*
 * Gson TypeToken that captures List<String>, so updateAlertTypes can get that generic type when
 * converting pushAlertTypes to a JSON array.
 */
package com.valteno.android.whitelabel.managers;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class AlertTypeToken extends TypeToken<List<String>> {
    final FeatureManager featureManager;

    AlertTypeToken(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }
}
