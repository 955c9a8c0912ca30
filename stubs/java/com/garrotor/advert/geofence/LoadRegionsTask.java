// Stand-in for the garrotor ad SDK's stored geofence regions (not served): the regions that the last QueryRegionsTask kept, as FetchRegionsTask hands them.
package com.garrotor.advert.geofence;

import android.content.Context;

class LoadRegionsTask extends FetchRegionsTask {
    LoadRegionsTask(Context context, RegionsListener listener) {
        super(context, listener);
    }
}
