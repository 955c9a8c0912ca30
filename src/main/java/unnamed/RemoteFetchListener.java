/*
 * Applies a weather fetch's outcome to its WeatherLoader. Success marks it DONE, stamps
 * lastUpdated and parses the bytes; failure marks it FAILED with the response code and message.
 * The owner's request field is never touched here.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

class RemoteFetchListener implements HttpRequest.ResponseHandler {

    final WeatherLoader owner;


    RemoteFetchListener(WeatherLoader owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(HttpRequest request, byte[] contents) {
        owner.state = RemoteResource.LoadState.DONE;
        owner.errorMessage = null;
        owner.lastUpdated = new WDTDate();
        owner.onParsed(contents, null);
    }


    @Override
    public void onFailure(HttpRequest request) {
        owner.state = RemoteResource.LoadState.FAILED;
        owner.errorMessage = request.getResponseCode() + ": " + request.getResponseMessage();
    }

}
