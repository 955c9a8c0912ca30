/*
 * Click listener for the header's report button; it opens the social weather report screen and
 * passes along the fragment's media data.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.view.View;

class SocialReportClickListener implements View.OnClickListener {

    final BaseMapFragment fragment;

    SocialReportClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSocialReport();
    }
}
