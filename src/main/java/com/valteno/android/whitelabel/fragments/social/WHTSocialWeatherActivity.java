package com.valteno.android.whitelabel.fragments.social;

import android.content.Intent;
import android.os.Bundle;

import com.valteno.android.common.activity.WDTBaseFragmentActivity;

import unnamed.ActivityNavigator;

/**
 * Hosts the social-weather report. It is started with the host page's media config as the JSON
 * text extra "mediaConfig", which WHTSocialWeatherFragment reads.
 */
public class WHTSocialWeatherActivity extends WDTBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WHTSocialWeatherFragment()).commit();
        }
    }

    /**
     * As in WHTMainActivity, the photo tab's library (7000) and camera (7001) results go on as the
     * messages msgImageChosen and msgPhotoAvailable with the result's Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 7000 || requestCode == 7001)) {
            ActivityNavigator.postMessage(requestCode == 7000 ? "msgImageChosen" : "msgPhotoAvailable", data != null ? data.getData() : null);
        }
    }
}
