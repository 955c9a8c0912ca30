/*
 * Singleton holding the push token. On first use it loads the saved user token from AppConfig and
 * registers it. Each setToken call then passes the new value, null included, to HttpRequester and
 * saves it back to AppConfig. The login code calls setToken(null) when the session ends.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.util.Observable;

import unnamed.AppConfig;

public final class PushRegistrationManager extends Observable {

    private static PushRegistrationManager instance;
    public static synchronized PushRegistrationManager getInstance() {
        if (instance == null) {
            instance = new PushRegistrationManager();
            instance.init();
        }
        return instance;
    }
    private PushRegistrationManager() {
    }

    private String token;

    private void init() {
        this.token = AppConfig.getInstance().getUserToken();
        registerToken();
    }

    private void registerToken() {
        HttpRequester.getInstance().setPushToken(token, null);

        AppConfig.getInstance().setUserToken(token);
    }

    public void setToken(String token) {
        this.token = token;
        registerToken();
    }
}
