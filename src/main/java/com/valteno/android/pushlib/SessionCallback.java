/*
 * Forwards a result to the wrapped HttpRequester.RequestCallback when one was given; with a null
 * callback the result is dropped. The requester is only stored alongside the callback.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonObject;

class SessionCallback implements PushManager.ResponseCallback
    {
    final HttpRequester requester;
    final HttpRequester.RequestCallback callback;

    SessionCallback(HttpRequester requester, HttpRequester.RequestCallback callback) {
        this.requester = requester;
        this.callback = callback;
        }

    @Override
    public void onResult(JsonObject response, IOException error) {
        if (callback != null) {
            callback.onResult(response, error);
            }
        }
    }
