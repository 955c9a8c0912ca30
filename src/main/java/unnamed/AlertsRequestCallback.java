/*
 * Records an alerts fetch on its AlertsLoader. On success it marks the loader DONE, stamps
 * lastUpdated and parses the response. On an IOException it marks FAILED with the exception's
 * message and skips onParsed, so observers hear nothing and the previous alerts remain.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import com.google.gson.JsonObject;

class AlertsRequestCallback implements HttpRequester.RequestCallback {

    final AlertsLoader owner;


    AlertsRequestCallback(AlertsLoader owner) {
        this.owner = owner;
    }


    @Override
    public void onResult(JsonObject response, IOException e) {
        if (e == null) {
            owner.state = RemoteResource.LoadState.DONE;
            owner.errorMessage = null;
            owner.lastUpdated = WDTDate.now();

            owner.onParsed(response, null);
        } else {
            owner.state = RemoteResource.LoadState.FAILED;
            owner.errorMessage = e.getLocalizedMessage();
        }
    }

}
