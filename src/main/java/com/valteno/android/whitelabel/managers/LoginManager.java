/*
 * Singleton session manager. init loads the saved user, credential and login date from SharedPrefs
 * and builds a Retrofit login service. login posts the credentials, and LoginResponseHandler
 * writes the result back into the package-level fields. startRefresh schedules LoginCheckTask,
 * which re-logs in or logs out using the same fields. broadcastLoginState tells listeners after
 * state changes. Code outside the package sees the state through isLoggedIn and the loginAction
 * broadcast.
 */
package com.valteno.android.whitelabel.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.okhttp.OkHttpClient;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.WDTDate;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.Observable;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import com.google.gson.JsonObject;
import unnamed.AppConfig;
import unnamed.EventLog;
import unnamed.PeriodicTask;
import unnamed.SharedPrefs;
import unnamed.Constants;

/**
 * Login/session manager.
 * Broadcasts the login state after login attempts.
 */
public final class LoginManager extends Observable {
    private static LoginManager instance;

    public final boolean isLoggedIn() { return loggedIn; }
    /**
     * Built from the application's package name when the class loads, for example
     * "<package>.login", so the application instance must exist before LoginManager is first
     * touched.
     */
    public final static String loginAction = WDTBaseApplication.getInstance().getApplicationContext().getPackageName() + ".login";

    private WHTLoginService loginService;
    private String loginUrl;

    boolean loggedIn;
    JsonObject loginUser;
    String credential;
    WDTDate loginDate;
    private PeriodicTask refreshScheduler;
    private Runnable refreshRunnable;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        loginUrl = AppConfig.getInstance().getString("loginUrl");

        loginUser = SharedPrefs.getJsonValue("WHT_LOGIN_USER");
        // A saved user counts as logged in only if its JSON has a "username" key. No saved user
        // means logged out.
        loggedIn = loginUser != null ? loginUser.has("username") : false;

        // Load previous login state
        loginDate = SharedPrefs.getDate("WHT_LOGIN_DATE");
        credential = SharedPrefs.getSecureString("WHT_LOGIN_CREDENTIAL");

        // Create REST/API client
        String endpoint = "https://auth-host.example";
        try {
            URL url = new URL(loginUrl);
            endpoint = url.getProtocol() + "://" + url.getHost();
        } catch (Exception e) {
            // keep the default endpoint
        }

        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL lets cookies set by the login reply be sent on later requests made through
        // this client.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCookieHandler(cookieManager);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(okHttpClient))
                .build();

        // Create service
        loginService = restAdapter.create(WHTLoginService.class);
    }

    // State flag- runs additional logic if value changes
    final void setLoggedIn(boolean loggedIn) {
        // Only a real change is applied. It neither persists nor broadcasts, so callers do both
        // themselves.
        if (this.loggedIn != loggedIn) {
            FeatureManager.getInstance();

            this.loggedIn = loggedIn;
        }
    }

    /**
     * Asynchronously send login request to login service.
     */
    public void login(String username, String credential, LoginCallback callback) {
        // Missing arguments are reported synchronously through the callback as an IOException,
        // with no request and no broadcast. With a null callback the call does nothing.
        if (username == null || credential == null) {
            if (callback != null) {
                IOException e = new IOException("Login: Missing username/password arguments.");
                callback.onLoginResult(null, e);
            }
        }
        else {
            JsonObject p = new JsonObject();
            p.addProperty("username", username);
            p.addProperty("password", credential);

            // The credential is handed to the handler rather than stored here, so it is saved only
            // after the server returns a body.
            loginService.login(p, new LoginResponseHandler(this, credential, callback));
        }
    }

    // Send broadcast notification to any component that is listening
    final void broadcastLoginState() {
        Intent intent = new Intent(loginAction);
        EventLog.log(loggedIn ? "Authenticated" : "Logged out");
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).sendBroadcast(intent);
    }

    public void startRefresh() {
        // Only the first call creates the task and scheduler. Later calls return without
        // rescheduling.
        if (refreshScheduler == null) {
            refreshRunnable = new LoginCheckTask(this);
            refreshScheduler = new PeriodicTask(refreshRunnable,
                    Constants.millisPerHour, 0L, true);
        }
    }

    public interface LoginCallback {
        void onLoginResult(JsonObject response, IOException e);
    }
}
