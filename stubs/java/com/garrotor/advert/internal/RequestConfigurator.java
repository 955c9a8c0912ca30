// Stand-in for the garrotor ad SDK's request set-up (not served): gives a request the device's Android id.
package com.garrotor.advert.internal;

import android.content.Context;
import android.provider.Settings;

public class RequestConfigurator {
    public void configure(BaseRequest request, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        request.setUserId(androidId, "android_id");
    }
}
