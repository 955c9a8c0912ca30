/*
 * Submit button handler with three outcomes: during an upload it only closes the progress dialog,
 * with a saved ZIP it submits the report, and without one it refreshes instead.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.view.View;

import unnamed.StringUtils;

class SubmitClickListener implements View.OnClickListener {
    final WHTSocialWeatherFragment fragment;

    SubmitClickListener(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.submitting) {
            fragment.getProgressDialog().dismiss();
        }
        else if (StringUtils.isNotEmpty(WHTSocialWeatherProfileActivity.getSavedZip())) {
            fragment.submitReport();
        }
        else {
            fragment.refresh();
        }
    }
}
