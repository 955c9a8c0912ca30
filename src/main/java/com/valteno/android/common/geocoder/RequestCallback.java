/*
 * Routes an HttpRequest's outcome back to its geocoder. On success the body is parsed by the
 * owner's parseResponse and sent to the listener; on failure the response message is sent. Either
 * way the request is removed from the owner's pending list.
 */
package com.valteno.android.common.geocoder;

import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;

import unnamed.HttpRequest;

class RequestCallback implements HttpRequest.ResponseHandler
{

	final AbstractGeocoder owner;
	final AbstractGeocoder.Listener callback;

	RequestCallback(AbstractGeocoder owner, AbstractGeocoder.Listener callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onSuccess(HttpRequest request, byte[] data)
	{
		// The bytes are decoded with the platform default charset before parsing.
		ArrayList<WDTLocation> results = owner.parseResponse(new String(data));
		if(callback != null) {
			callback.onResults(owner, results);
		}

		// the request is finished, stop tracking it
		int index = owner.pendingRequests.indexOf(request);
		if (index != -1) {
			owner.pendingRequests.remove(index);
		}
	}

	@Override
	public void onFailure(HttpRequest request)
	{
		if(callback != null) {
			callback.onError(owner, request.getResponseMessage());
		}

		// the request is finished, stop tracking it
		int index = owner.pendingRequests.indexOf(request);
		if (index != -1) {
			owner.pendingRequests.remove(index);
		}
	}

}
