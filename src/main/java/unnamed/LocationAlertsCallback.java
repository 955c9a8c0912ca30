/*
 * Receives the alert list response for a LocationAlertsFeed. On success it hands the JSON to a
 * background AlertsParseTask and stamps lastUpdated; on failure it marks the feed FAILED and keeps
 * the exception's message.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import com.google.gson.JsonObject;

class LocationAlertsCallback
implements HttpRequester.RequestCallback {
    final LocationAlertsFeed owner;

    LocationAlertsCallback(LocationAlertsFeed owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JsonObject result, IOException exception) {
        if (exception == null) {
            LocationAlertsFeed.AlertsParseTask task = new LocationAlertsFeed.AlertsParseTask(owner);
            ThreadUtil.executeTask(task,new JsonObject[]{result});
            // Stamped when parsing is dispatched, before the parsed alerts are delivered.
            owner.lastUpdated = new WDTDate();
        } else {
            AppLogger.debug("location alert list refresh failed: ");
            // Leaving LOADING here lets the next load call send a new request, since load returns
            // early only while LOADING.
            owner.state = RemoteResource.LoadState.FAILED;
            owner.errorMessage = exception.getLocalizedMessage();
        }
    }
}
