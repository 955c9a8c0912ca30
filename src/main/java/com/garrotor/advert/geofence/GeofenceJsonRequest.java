/*
 * Builds the HTTP POST that carries a JSON document to the events endpoint. attachBody has to run
 * first: it lets RequestConfigurator fill the BaseRequest fields and stores the body. buildRequest
 * then appends identifying query parameters taken from those fields and the context, and attaches
 * the body as a UTF-8 entity.
 */
package com.garrotor.advert.geofence;

import android.content.Context;
import android.net.Uri;

import com.garrotor.advert.internal.BaseRequest;
import com.garrotor.advert.internal.HttpUtils;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.RequestConfigurator;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.HttpRequest;
import org.apache.http.entity.StringEntity;

class GeofenceJsonRequest extends BaseRequest {
    private String jsonBody;

    public void attachBody(Context context, String json) {
        new RequestConfigurator().configure(this, context);
        jsonBody = json;
    }


    /**
     * For example, a base url ending in /events becomes /events?ui=..&uis=..&appid=<package
     * name>&appver=..&hwmdl=.., with each value encoded by Uri.Builder.
     */
    public HttpRequest buildRequest(String url, Context context) {

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Logger.log("Creating a geofence request with base url:" + url);

        uriBuilder.appendQueryParameter("ui", getUi());
        uriBuilder.appendQueryParameter("uis", getUis());
        uriBuilder.appendQueryParameter("appid", context.getPackageName());
        uriBuilder.appendQueryParameter("appver", getAppVersion(context));
        uriBuilder.appendQueryParameter("hwmdl", getDeviceInfo(context));

        // Creating the http request
        HttpPost request = new HttpPost(uriBuilder.toString());
        request.setHeader("User-Agent", HttpUtils.getUserAgent());
        try {
            // The stored JSON string is encoded as UTF-8, matching the charset declared in the
            // Content-Type header below.
            StringEntity se = new StringEntity(jsonBody, "UTF-8");

            se.setContentType("text/json");
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-Type", "application/json;charset=UTF-8");

            request.setEntity(se);


        } catch (UnsupportedCharsetException e) {
            // should not happen
        }
        return request;
    }
}
