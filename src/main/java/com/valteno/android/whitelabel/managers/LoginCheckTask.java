/*
 * Periodic session check run by LoginManager's scheduler. While logged in, it re-sends the saved
 * credential once the last login is more than six hours old. It logs out and clears the saved user
 * when the username or credential is missing. It reads and changes LoginManager's package-level
 * session fields directly, and does nothing while logged out.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.common.dates.WDTDate;

import unnamed.AppLogger;
import unnamed.EventLog;
import unnamed.JsonUtils;
import unnamed.SharedPrefs;
import unnamed.Constants;

class LoginCheckTask implements Runnable {
    final LoginManager manager;

    LoginCheckTask(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        WDTDate now = new WDTDate();
        long interval = now.millisSince(manager.loginDate);

        // Either:
        // 1. Perform full session refresh/login if we have credentials
        // 2. mark logged out and clear saved state
        if (manager.loggedIn) {
            final String username = JsonUtils.getString(manager.loginUser, "username");

            if (manager.credential != null) {    // No-op if interval was less
                AppLogger.debug("Interval: " + Long.toString(interval));

                // Example: a last login seven hours ago gives 7 * millisPerHour, which exceeds the
                // limit and sends a login. At five hours nothing is sent. The reply arrives later
                // through CredentialCheckCallback.
                if (interval > (6 * Constants.millisPerHour)) {
                    EventLog.log("Checking credentials...");
                    manager.login(username, manager.credential, new CredentialCheckCallback(this));
                }
            }

            // Missing username/password => stop push registrations
            if (manager.credential == null || username == null) {
                manager.setLoggedIn(false);
                PushRegistrationManager.getInstance().setToken(null);

                SharedPrefs.remove("WHT_LOGIN_USER");
                SharedPrefs.apply();

                manager.broadcastLoginState();

                // Example messages: no username gives "Missing credentials- username", no
                // credential gives "Missing credentials-  password" (two spaces), and both missing
                // give "Missing credentials- username password", each after the prefix.
                String s = "WeatherOps: Missing credentials- ";
                if (username == null) {
                    s = s + "username";
                }
                if (manager.credential == null) {
                    s += " password";
                }
                EventLog.log(s);
            }
        }
    }
}
