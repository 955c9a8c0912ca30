/*
 * Adapts an HTTP request callback to an AlertsListener. On a response with a JSON body and no
 * error, it parses the same JSON twice, into alert events and into custom alerts, and passes both
 * lists to the listener; otherwise the listener is never called.
 */
package unnamed;

import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import com.google.gson.JsonObject;

final class AlertCallbackAdapter implements HttpRequester.RequestCallback {
    final AlertMapUtils.AlertsListener listener;

    AlertCallbackAdapter(AlertMapUtils.AlertsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(JsonObject json, IOException error) {
        if (error == null && json != null) {
            ArrayList<AlertEvent> alerts = AlertMapUtils.parseAlerts(json);
            ArrayList<WDTCustomAlert> customAlerts = AlertMapUtils.parseCustomAlerts(json);

            listener.onAlertsLoaded(alerts, customAlerts);
        }
    }
}
