/*
 * Builds the HTTP GET that asks for geofence regions around a location. attachLocation configures
 * the shared request fields and stores the location; buildRequest then appends the same
 * identifying parameters as the JSON request, plus an ll parameter from encodeLocation.
 */
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.garrotor.advert.internal.BaseRequest;
import com.garrotor.advert.internal.HttpUtils;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.RequestConfigurator;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.HttpRequest;

class GeofenceQueryRequest extends BaseRequest {

    /**
     * Must be called before buildRequest, which reads the location set here.
     */
    public void attachLocation(Context context, Location location) {
        new RequestConfigurator().configure(this, context);
        setLocation(location);
    }

    public HttpRequest buildRequest(String url, Context context) {

        // Create and prepare HTTP request
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Logger.log("Creating a geofence request with base url:" + url);

        uriBuilder.appendQueryParameter("ui", getUi());
        uriBuilder.appendQueryParameter("uis", getUis());
        uriBuilder.appendQueryParameter("appid", context.getPackageName());
        uriBuilder.appendQueryParameter("appver", getAppVersion(context));
        uriBuilder.appendQueryParameter("hwmdl", getDeviceInfo(context));

        // This is the only query parameter that differs from the POST request, and it carries the
        // encoded location.
        uriBuilder.appendQueryParameter("ll", encodeLocation(location));

        //Creating the http request
        HttpGet request = new HttpGet(uriBuilder.toString());
        request.setHeader("User-Agent", HttpUtils.getUserAgent());

        return request;
    }

}
