/*
 * Passes a result on to whatever callback the ErrorRelay holds when the result arrives, and drops
 * it if that callback is null.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonObject;

class ForwardingCallback implements PushManager.ResponseCallback
    {
    final ErrorRelay relay;

    ForwardingCallback(ErrorRelay relay) {
        this.relay = relay;
        }

    @Override
    public void onResult(JsonObject response, IOException error) {
        if (relay.callback != null) {
            relay.callback.onResult(response, error);
            }
        }
    }
