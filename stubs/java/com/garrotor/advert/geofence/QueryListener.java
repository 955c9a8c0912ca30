// Stand-in for the garrotor ad SDK's region query callback (not served).
package com.garrotor.advert.geofence;

import java.util.List;

interface QueryListener {
    void onQueryFinished(List<Object> regions);

    void onQueryFailed(Exception e);
}
