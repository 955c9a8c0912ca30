/*
 * Loads active weather alerts through the shared HttpRequester instead of the base class's URL
 * path, so its buildUrl and buildHeaders just return null. load starts a fetch only when no load
 * is running and the call is forced or the data is stale. AlertsRequestCallback records the
 * outcome and passes the JSON to onParsed, which refills the alerts list and notifies observers
 * with it.
 */
package unnamed;

import com.valteno.android.pushlib.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AlertsLoader extends BaseMediaLoader {

    /**
     * Reused for every response, so getList and observers all receive this same list instance.
     */
    private List<WeatherAlert> alerts = new ArrayList<>();


    @Override
    public void load(boolean force) {
        if (state == null || state != LoadState.LOADING) {
            if (force || isStale()) {
                state = LoadState.LOADING;
                HttpRequester.getInstance().fetchStationAlerts(new AlertsRequestCallback(this));
            }
        }
    }


    @Override
    protected String buildUrl() {
        return null;
    }


    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }


    @Override
    protected void onParsed(Object objectResponse, String errorMessage) {
        if (objectResponse != null) {
            // Cleared only when a response is present; a missing or empty active_alerts array
            // still notifies observers, with an empty list.
            alerts.clear();
            JsonObject jsonResponse = (JsonObject) objectResponse;
            JsonArray alertData = JsonUtils.getJsonArray(jsonResponse, "active_alerts");
            if (alertData != null) {
                List<WeatherAlert> parsedItems = WeatherAlertAdapter.parseAlerts(alertData);
                if (parsedItems != null) {
                    for (WeatherAlert item : parsedItems) {
                        alerts.add(item);
                    }
                }
            }

            setChanged();
            notifyObservers(alerts);
        }
    }


    @Override
    public List<WeatherAlert> getList() {
        return alerts;
    }


    @Override
    public int size() {
        return (alerts != null ? alerts.size() : 0);
    }

}
