/*
 * Posts every pending geofence event from EventStore to the events endpoint on a background
 * thread, and deletes those events from the store only after the upload succeeds. doInBackground
 * gathers the pending events into one JSON body, builds a POST through GeofenceJsonRequest and
 * runs it with GeofenceSuccessRequest. The ErrorCollector callbacks and the IOException handler
 * both write lastError, and that field then decides whether the events are removed or kept for a
 * later attempt.
 */
package com.garrotor.advert.geofence;

import android.content.Context;
import android.os.AsyncTask;

import com.garrotor.advert.internal.BaseHttpTask;
import com.garrotor.advert.internal.HttpClientProvider;
import com.garrotor.advert.internal.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.HttpRequest;

class EventsPostTask extends AsyncTask<Void, Void, Void> {
    private final static String EVENTS_URL = "https://events.collector.example/events";

    private Context context;
    /**
     * Set by any ErrorCollector failure callback or by an IOException from perform(); while it is
     * non-null the events stay in the store.
     */
    private Throwable lastError;

    public EventsPostTask(Context ctx) {
        this.context = ctx;
    }

    /**
     * attachBody configures the request for the context before it stores the JSON, so buildRequest
     * has to be called after this method.
     */
    private GeofenceJsonRequest createBodyRequest(String json) {
        GeofenceJsonRequest request = new GeofenceJsonRequest();
        request.attachBody(context, json);
        return request;
    }

    @Override
    protected Void doInBackground(Void... v) {
        // Checking whether we have pending events and attempting to report them to the server
        LinkedHashMap<Integer, JSONObject> events = EventStore.getInstance(context).getPendingEvents();

        // An empty map ends the task without any network call.
        if (events.size() == 0) {
            Logger.log("PostEventsTask - nothing to report");
        } else {
            JSONObject eventsJson = new JSONObject();
            JSONArray eventsJsonArray = new JSONArray();
            try {
                // The map's iteration order sets the order of events in the array; the keys of
                // this same snapshot are what is later passed to removeEvents.
                for (Map.Entry<Integer, JSONObject> eventEntry : events.entrySet()) {
                    eventsJsonArray.put(eventEntry.getValue());
                }

                // Body shape is {"monitorevents": [event, ...]}; for example, two pending events
                // give an array of two objects.
                eventsJson.put("monitorevents", eventsJsonArray);
            } catch (JSONException e) {
                // should not happen
            }

            HttpClient client = HttpClientProvider.getClient();

            HttpRequest request = createBodyRequest(eventsJson.toString()).buildRequest(EVENTS_URL, context);

            // ErrorCollector is an inner class, so its callbacks write this task's lastError
            // field.
            GeofenceSuccessRequest innerTask = new GeofenceSuccessRequest(new ErrorCollector(), request, client);

            try {
                innerTask.perform();
            } catch (IOException e) {
                lastError = e;
            }

            // reported events are removed unless the task failed or was cancelled
            if (lastError != null || isCancelled()) {
                Logger.log("PostEventsTask error, reporting events to server failed (" + lastError + ")");
            } else {
                // Only the keys read above are removed; for example, if events keyed 3 and 7 were
                // sent, removeEvents receives [3, 7].
                Set<Integer> tokenKeySet = events.keySet();
                Integer[] keys = tokenKeySet.toArray(new Integer[tokenKeySet.size()]);
                EventStore.getInstance(context).removeEvents(keys);
            }
        }

        return null;
    }

    /**
     * Records every failure callback in lastError; onResponse leaves it null, so a response that
     * GeofenceSuccessRequest accepts counts as a successful upload.
     */
    private class ErrorCollector implements BaseHttpTask.Listener {
        @Override
        public void onRequestError(Exception e) {
            lastError = e;
        }

        @Override
        public void onResponse(HttpResponse response, HttpEntity body) {
            //doing nothing here
        }

        @Override
        public void onResponseError(Exception e) {
            lastError = e;
        }

        @Override
        public void onProcessingError(Exception e) {
            lastError = e;
        }
    }

}
