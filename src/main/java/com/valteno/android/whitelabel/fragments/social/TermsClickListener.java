/*
 * Click listener on the profile screen that opens a new terms and conditions dialog through the
 * activity's support fragment manager, under the tag "termsConditionsDialog".
 */
package com.valteno.android.whitelabel.fragments.social;

import android.support.v4.app.FragmentManager;
import android.view.View;

class TermsClickListener implements View.OnClickListener {
    final WHTSocialWeatherProfileActivity activity;

    TermsClickListener(WHTSocialWeatherProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = activity.getSupportFragmentManager();
        TermsConditionsDialog dialog = TermsConditionsDialog.newInstance();
        dialog.show(manager, "termsConditionsDialog");
    }
}
