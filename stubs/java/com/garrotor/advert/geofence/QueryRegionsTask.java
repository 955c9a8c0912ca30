// Stand-in for the garrotor ad SDK's query of the regions near a location (not served): it sends the SDK's
// GeofenceQueryRequest to its ad server (the server stand-in's documents), keeps the regions of the answer,
// {"regions": [{"id", "latitude", "longitude"}]}, for FetchRegionsTask and LoadRegionsTask, and reports them.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.garrotor.advert.internal.BaseHttpTask;
import com.garrotor.advert.internal.HttpClientProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryRegionsTask extends AsyncTask<Void, Void, Exception> implements BaseHttpTask.Listener {
    private final static String QUERY_URL = "https://regions.collector.example/regions";

    private final Context context;
    private final Location location;
    private final QueryListener listener;
    private List<GeofenceRegion> regions;
    private Exception error;

    QueryRegionsTask(Context context, Location location, QueryListener listener) {
        this.context = context;
        this.location = location;
        this.listener = listener;
    }

    @Override
    protected Exception doInBackground(Void... v) {
        GeofenceQueryRequest request = new GeofenceQueryRequest();
        request.attachLocation(context, location);
        try {
            new GeofenceSuccessRequest(this, request.buildRequest(QUERY_URL, context), HttpClientProvider.getClient()).perform();
        } catch (IOException e) {
            error = e;
        }
        return error;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e != null) {
            listener.onQueryFailed(e);
        } else {
            listener.onQueryFinished(new ArrayList<Object>(regions));
        }
    }

    /** The regions are kept only when all of them can be read. */
    @Override
    public void onResponse(HttpResponse response, HttpEntity body) {
        try {
            JSONArray found = new JSONObject(EntityUtils.toString(body)).getJSONArray("regions");
            regions = GeofenceRegion.fromJson(found);
            GeofenceSettings.setRegions(context, found.toString());
        } catch (IOException | JSONException e) {
            error = e;
        }
    }

    @Override
    public void onRequestError(Exception e) {
        error = e;
    }

    @Override
    public void onResponseError(Exception e) {
        error = e;
    }

    @Override
    public void onProcessingError(Exception e) {
        error = e;
    }
}
