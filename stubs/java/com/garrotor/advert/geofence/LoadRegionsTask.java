// Stand-in for the garrotor ad SDK's stored geofence regions (not served): as nothing is downloaded, none is stored.
package com.garrotor.advert.geofence;

import android.content.Context;

class LoadRegionsTask extends FetchRegionsTask {
    LoadRegionsTask(Context context, RegionsListener listener) {
        super(context, listener);
    }
}
