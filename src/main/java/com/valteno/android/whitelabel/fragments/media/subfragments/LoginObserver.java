/*
 * Observer registered on TwitterSessionManager that asks its TwitterMediaFragment to refresh the
 * login UI when the manager notifies while a session is logged in.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import java.util.Observable;
import java.util.Observer;

import unnamed.TwitterSessionManager;

class LoginObserver implements Observer {

    final TwitterMediaFragment owner;
    final TwitterSessionManager loginManager;

    LoginObserver(TwitterMediaFragment owner, TwitterSessionManager loginManager) {
        this.owner = owner;
        this.loginManager = loginManager;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Refresh only when logged in
        if (this.loginManager.isLoggedIn()) {
            // A notification received after logout leaves the login button and install prompt as
            // they were.
            this.owner.refreshLoginState();
        }
    }
}
