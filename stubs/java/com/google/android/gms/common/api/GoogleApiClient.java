// Stand-in for Google Play services' GoogleApiClient (not served): connects at once (posted to the main thread) to the stand-in services, which cannot fail.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (!connected && !connecting) {
            connecting = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                }
            });
        }
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Every stand-in service is reachable through every client. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** The stand-in connection never fails. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * This builds a client even when no API was added, where Google Play services throws an
         * IllegalStateException.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
