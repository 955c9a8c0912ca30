/*
 * Applies a RemoteResource's network result. Success marks it DONE, stamps lastUpdated and parses
 * the bytes; failure marks it FAILED with "code: message" as errorMessage.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

class RemoteFetchCallback implements HttpRequest.ResponseHandler {

    final RemoteResource owner;


    RemoteFetchCallback(RemoteResource owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(HttpRequest request, byte[] contents) {
        owner.state = RemoteResource.LoadState.DONE;
        owner.errorMessage = null;
        owner.lastUpdated = WDTDate.now();
        owner.onParsed(contents, null);
        // Cleared after parsing, so RemoteResource.load refuses a load that an observer starts
        // during onParsed, because a request still looks in flight.
        owner.request = null;
    }


    @Override
    public void onFailure(HttpRequest request) {
        AppLogger.debug("Url load failed: " + request.getUrl());
        owner.state = RemoteResource.LoadState.FAILED;
        owner.errorMessage = request.getResponseCode() + ": " + request.getResponseMessage();
        owner.request = null;
    }

}
