/*
 * Receives the result of the periodic credential re-check started by LoginCheckTask, logs it, and
 * clears the push token if the manager is no longer logged in afterwards.
 */
package com.valteno.android.whitelabel.managers;

import java.io.IOException;

import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.EventLog;

class CredentialCheckCallback implements LoginManager.LoginCallback {
    final LoginCheckTask task;

    CredentialCheckCallback(LoginCheckTask task) {
        this.task = task;
    }

    @Override
    public void onLoginResult(JsonObject response, IOException e) {
        AppLogger.debug("Login: " + (e != null ? e.toString() : "null"));
        if (e != null) {
            EventLog.log(e.toString());
        }
        AppLogger.debug("Login: authenticated " + Boolean.toString(task.manager.loggedIn));

        // LoginResponseHandler updates loggedIn before calling back. A 401 or 403 therefore
        // reaches this branch, while a network error leaves the flag true and keeps the token.
        if (!task.manager.loggedIn) {
            PushRegistrationManager.getInstance().setToken(null);
        }
    }
}
