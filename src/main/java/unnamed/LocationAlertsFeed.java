/*
 * Fetches the alert list for a key and keeps it as WDTAlert objects. load sends one request at a
 * time through HttpRequester with a LocationAlertsCallback. That callback starts an
 * AlertsParseTask, which builds the alerts in the background and on the UI thread refills the held
 * list and sets state to DONE. The state field moves through LOADING and then DONE or FAILED, and
 * that is what gates new requests.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.pushlib.HttpRequester;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LocationAlertsFeed
extends LocationFeed {
    private String key;
    private ArrayList<WDTAlert> alerts;

    /**
     * Create a new feed for the given location.
     * @param location Location where alerts should be found.
     */
    public LocationAlertsFeed(LatLng location) {
        super(location);
        alerts = new ArrayList<>();
    }

    /**
     * The key is passed to fetchAlertList on each load, so it must be set before loading.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected String buildUrl() {
        return null;
    }

    @Override
    protected HashMap<String,String> buildHeaders() {
        return null;
    }

    @Override
    public void load(boolean immediate) {
        // A request already in flight is not repeated; state stays LOADING until deliverAlerts
        // sets DONE or the callback sets FAILED.
        if (state != null && LoadState.LOADING == state) {
            return;
        }

        if (immediate || isStale()) {
            state = LoadState.LOADING;
            HttpRequester requester = HttpRequester.getInstance();
            // A new callback is created per request and receives this request's result.
            requester.fetchAlertList(key,new LocationAlertsCallback(this));
        }
    }

    /**
     * Holds the feed weakly; if the feed is collected while parsing, the result is dropped and no
     * state is changed.
     */
    static class AlertsParseTask
    extends AsyncTask {
        private WeakReference<LocationAlertsFeed> owner;

        AlertsParseTask(LocationAlertsFeed owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected ArrayList<WDTAlert> doInBackground(Object[] params) {
            return parseAlerts((JsonObject[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            ArrayList<WDTAlert> alerts = (ArrayList<WDTAlert>) data;
            deliverAlerts(alerts);
        }

        protected ArrayList<WDTAlert> parseAlerts(JsonObject... results) {
            JsonObject response = results[0];
            ArrayList<WDTAlert> alerts = new ArrayList<>();
            JsonArray items;

            // A null response yields an empty list, which then replaces any alerts held before.
            if (response != null) {
                items = JsonUtils.getJsonArray(response, "OUTPUT");

                // Each element's fields are read as strings by name and passed to WDTAlert in the
                // order id, type, icon code, audio, end, bounds.
                for (int i = 0; i < items.size(); i++) {
                    JsonObject alertAttributes = JsonUtils.getJsonObjectAt(items,i);

                    String type = JsonUtils.getString(alertAttributes, "TYPE");
                    String id = JsonUtils.getString(alertAttributes, "ID");
                    String expires = JsonUtils.getString(alertAttributes, "END");
                    String audio = JsonUtils.getString(alertAttributes, "AUDIO");
                    String color = JsonUtils.getString(alertAttributes, "ICON_CODE");
                    String bounds = JsonUtils.getString(alertAttributes, "BOUNDS");

                    WDTAlert alert = new WDTAlert(id, type, color, audio, expires, bounds);
                    alerts.add(alert);
                }
            }

            return alerts;
        }

        protected void deliverAlerts(ArrayList<WDTAlert> Alerts) {
            LocationAlertsFeed deliverTo = this.owner.get();
            if (deliverTo != null) {

                // The held list is refilled in place, so lists already returned by getAlerts
                // see the update. An equal result triggers no notification.
                if (Alerts != null && !deliverTo.alerts.equals(Alerts)) {
                    deliverTo.alerts.clear();
                    deliverTo.alerts.addAll(Alerts);
                    deliverTo.setChanged();
                    deliverTo.notifyObservers(deliverTo.alerts);
                }

                // DONE is set even when nothing changed, so a later load can send a request again.
                deliverTo.state = LoadState.DONE;
            }
        }
    }

    @Override
    protected void onParsed(Object result, String error) {
    }

    public ArrayList<WDTAlert> getAlerts() {
        return this.alerts;
    }

    public int getAlertCount() {
        return alerts != null ? alerts.size() : 0;
    }

    /**
     * Starts at CLEAR and keeps whichever severity compares higher in the enum's declaration
     * order; an empty list gives CLEAR.
     */
    public WDTAlert.AlertSeverity getHighestSeverity() {
        // Calc. the max level
        WDTAlert.AlertSeverity newLevel = WDTAlert.AlertSeverity.CLEAR;

        ArrayList<WDTAlert> alerts = getAlerts();
        if (alerts != null) {
            for (WDTAlert alert : alerts) {
                // An alert whose severity equals the current maximum leaves it unchanged.
                newLevel = (alert.getSeverity().compareTo(newLevel) > 0) ?
                        alert.getSeverity() : newLevel;
            }
        }

        return newLevel;
    }
}
