/*
 * Fetches the valid frame lists for one or more comma-separated layers in the background and hands
 * them to a listener on the main thread. doInBackground runs the HTTP request and the JSON
 * parsing, and records the outcome in a flag. onPostExecute then calls onFramesLoaded or
 * onFetchFailed. The listener is held weakly, and cancellation clears the active flag so that
 * neither callback fires afterwards.
 */
package com.valteno.android.googlemapslib;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ----------------------------------------------------------------------------
// FrameListTask
// ----------------------------------------------------------------------------

/**
 * An AsyncTask that fetches and parses information from the service's
 * valid_frames call. A list of layers must be provided, since this information
 * is used to construct the URL request.
 */
class FrameListTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {

    private WeakReference<FrameListListener> listener;
    private String url;
    private String[] layerNames;

    private boolean success = true;
    private boolean active = true;

    @Override
    protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {
        return fetchFrames(params);
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
        deliverResult(result);
    }

    public FrameListTask(FrameListListener target, String layerName) {
        listener = new WeakReference<FrameListListener>(target);
        layerNames = layerName.split(",");
        // The unsplit name string becomes the products parameter, so one request covers every
        // layer, e.g. "a,b" yields map keys a and b.
        url = String.format("https://%s/swarmweb/valid_frames?products=%s&format=json",
                MapLayerManager.getInstance().getHost(), layerName);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        active = false;
    }

    protected HashMap<String, ArrayList<String>> fetchFrames(Void... params) {
        HashMap<String, ArrayList<String>> validFrames = null;
        HttpRequest request = new HttpRequest("GET", url);
        byte[] result = request.execute();
        // Any status other than 200 counts as failure and skips parsing, so deliverResult takes
        // the onFetchFailed branch.
        success = request.getResponseCode() == 200;
        if (success && active) {
            String data = new String(result);
            try {
                // Parse the JSON to get the frame list associated with the valid layers.
                JSONObject object = new JSONObject(data);
                validFrames = new HashMap<String, ArrayList<String>>();
                for (int i = 0; i < layerNames.length; i++) {
                    // getJSONArray throws when a requested layer is absent, which turns the whole
                    // fetch into a failure instead of a partial map.
                    JSONArray frames = object.getJSONArray(layerNames[i]);
                    ArrayList<String> frameList = new ArrayList<String>();
                    for (int j = 0; j < frames.length(); j++) {
                        frameList.add(frames.getString(j));
                    }
                    validFrames.put(layerNames[i], frameList);
                }
            } catch (JSONException e) {
                success = false;
            }
        }
        return validFrames;
    }

    protected void deliverResult(HashMap<String, ArrayList<String>> framesByLayer) {
        FrameListListener target = listener.get();
        // A collected listener or a cancelled task drops the result without any callback.
        if (target != null && active) {
            if (success) {
                target.onFramesLoaded(framesByLayer);
            } else {
                target.onFetchFailed();
            }
        }
    }
}
