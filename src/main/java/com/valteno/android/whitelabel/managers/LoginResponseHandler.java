/*
 * Retrofit callback for LoginManager.login. On success it saves the returned user, the credential
 * and the current time to the manager and SharedPrefs, then marks the session logged in. On
 * failure it ends the session only for 401 or 403. In each path the caller's LoginCallback, if
 * any, gets one result, and the state is broadcast after a success or a 401/403.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.common.dates.WDTDate;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.EventLog;
import unnamed.SharedPrefs;

class LoginResponseHandler implements Callback {
    final LoginManager manager;
    final String credential;
    final LoginManager.LoginCallback callback;

    LoginResponseHandler(LoginManager manager, String credential, LoginManager.LoginCallback callback) {
        this.manager = manager;
        this.credential = credential;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        onLoginSuccess((JsonObject) o, response);
    }

    public void onLoginSuccess(JsonObject response, Response raw) {
        AppLogger.debug("LoginManager load success: " + Integer.toString(raw.getStatus()));

        // A null body leaves the session unchanged, yet the callback still gets (null, null) and a
        // broadcast is still sent.
        if (response != null) {
            // Save auth data
            manager.loginDate = new WDTDate();
            manager.loginUser = response;
            manager.credential = credential;

            SharedPrefs.putJsonValue(response, "WHT_LOGIN_USER");
            SharedPrefs.reencodeString(credential, "WHT_LOGIN_CREDENTIAL");
            SharedPrefs.putDate(manager.loginDate, "WHT_LOGIN_DATE");
            SharedPrefs.apply();

            // The flag is set before the broadcast below, so receivers read the new state.
            manager.setLoggedIn(true);
        }

        if (callback != null) {
            callback.onLoginResult(response, null);
        }
        manager.broadcastLoginState();
    }

    @Override
    public void failure(RetrofitError error) {
        AppLogger.debug("LoginManager login failed: " + error.toString());

        // Only 401 and 403 end the session. Network errors and other statuses keep the saved login
        // but still report the error to the callback.
        boolean handled = false;
        if (error != null && error.getResponse() != null) {
            int status = error.getResponse().getStatus();
            // 401: unauthorized. Server received valid request but authorization credentials are wrong.
            // 403: forbidden. Server refuses to authorize request.
            if (status == 401 || status == 403) {
                manager.setLoggedIn(false);

                // Only the saved user is removed; the credential and date stay. The next init
                // finds no user and starts logged out.
                SharedPrefs.remove("WHT_LOGIN_USER");
                SharedPrefs.apply();

                if (callback != null) {
                    callback.onLoginResult(null, new IOException(error.toString()));
                }
                manager.broadcastLoginState();
                handled = true;
            }
        }
        // handled keeps a 401 or 403 from reporting to the callback a second time.
        if (!handled && callback != null) {
            callback.onLoginResult(null, new IOException(error.toString()));
        }
        EventLog.log("Login failed: " + error.toString());
    }
}
