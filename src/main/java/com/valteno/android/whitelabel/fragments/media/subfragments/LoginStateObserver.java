package com.valteno.android.whitelabel.fragments.media.subfragments;

import java.util.Observable;
import java.util.Observer;

import unnamed.FacebookLogin;

/**
 * Re-runs setupLoginButton only when the user is logged in. Logout notifications change nothing
 * here, so the button stays hidden until setupLoginButton runs again.
 */
class LoginStateObserver implements Observer {
    final FacebookFragment fragment;
    final FacebookLogin loginManager;

    LoginStateObserver(FacebookFragment facebookFragment, FacebookLogin fbl) {
        fragment = facebookFragment;
        loginManager = fbl;
    }

    /**
     * The login state has changed, update the login button.
     *
     * @param observable the facebook login instance
     * @param data ignored
     */
    @Override
    public void update(Observable observable, Object data) {

        if (loginManager.isLoggedIn()) {
            fragment.setupLoginButton();
        }
    }
}
