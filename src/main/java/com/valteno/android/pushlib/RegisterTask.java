package com.valteno.android.pushlib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets a Google Cloud Messaging registration ID off the main thread and returns a line for the
 * log. While no token is known, onPostExecute schedules another attempt.
 */
class RegisterTask extends AsyncTask<Void, Void, String> {
    final PushManager manager;

    RegisterTask(PushManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    protected String doInBackground(Void... params) {
        String msg = "";
        GoogleCloudMessaging gcm;
        Context context;

        // Create a Google Cloud Messaging service instance...
        context = HttpRequester.getInstance().getContext();
        gcm = GoogleCloudMessaging.getInstance(context);

        try {
            // ...and use it to register, obtain a registration ID
            String registrationId = gcm.register(this.manager.getLocationLabel());

            if (registrationId != null) {
                msg = "Device registered, registration ID=" + registrationId;
                // The ID goes to HttpRequester before it is stored in the manager.
                HttpRequester.getInstance().setPushToken(registrationId, null);
                this.manager.setPushToken(registrationId);
            }
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        // Log the registration result
        if (msg != null && this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, msg);
        }

        // Haven't got the ID yet?
        if (this.manager.getPushToken() == null) {
            // There's still no registration ID, so we'll have to try again in a bit
            if (this.manager.loggingEnabled) {
                Log.d(this.manager.logTag, String.format("Google Cloud Messaging registration failed, will retry in %d seconds.", this.manager.retryDelay));
            }

            Handler handler = AppUtils.getMainHandler();

            // Runs RetryRunnable, which calls registerWithGcm again. Delays grow as D, 2D, 4D and
            // so on.
            handler.postDelayed(manager.retryTask, manager.retryDelay);
            this.manager.retryDelay *= 2;   // exponential back-off
        }

    }

}
