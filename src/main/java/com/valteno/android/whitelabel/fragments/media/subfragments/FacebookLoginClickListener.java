/*
 * Click handler for the Facebook login button; each tap starts a login through the shared
 * FacebookLogin instance, with null for both arguments.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.view.View;

import unnamed.FacebookLogin;

class FacebookLoginClickListener implements View.OnClickListener {
    final FacebookFragment fragment;

    FacebookLoginClickListener(FacebookFragment facebookFragment) {
        this.fragment = facebookFragment;
    }

    @Override
    public void onClick(View v) {
        FacebookLogin.getInstance().logIn(null,	null);
    }
}
