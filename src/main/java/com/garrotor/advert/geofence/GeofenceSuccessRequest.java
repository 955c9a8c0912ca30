/*
 * Runs an HTTP request through BaseHttpTask and treats any 2xx status as success; for example, 200
 * and 204 pass, while 304 and 500 do not.
 */
package com.garrotor.advert.geofence;

import com.garrotor.advert.internal.BaseHttpTask;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

class GeofenceSuccessRequest extends BaseHttpTask {

    public GeofenceSuccessRequest(Listener listener, HttpRequest request, HttpClient client) {
        super(listener, request, client);
    }

    @Override
    protected boolean isSuccessful(HttpResponse httpResponse) {
        int code = httpResponse.getStatusLine().getStatusCode();
        return code >= 200 && code < 300;
    }
}
