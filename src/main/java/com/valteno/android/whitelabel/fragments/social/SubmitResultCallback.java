/*
 * Upload callback that ends the submitting state, restores the button label, reports the result in
 * a long toast and, on success, clears the form and records the submission.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.widget.Toast;

import com.valteno.android.common.dates.WDTDate;
import com.wvue.android.hurricane.R;

import unnamed.MediaFeedLoader;
import unnamed.ResourceCache;

class SubmitResultCallback implements MediaFeedLoader.UploadCallback {
    final WHTSocialWeatherFragment fragment;

    SubmitResultCallback(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadComplete(String err) {
        fragment.submitting = false;
        fragment.getProgressDialog().dismiss();
        fragment.submitButton.setText(R.string.cjSubmitReport);
        // A null error string means success; otherwise the error text itself becomes the toast
        // message.
        boolean success = err == null;
        String uploadResultText = success ? ResourceCache.getString(R.string.cjUploadSuccess) : err;
        Toast.makeText(fragment.getActivity(), uploadResultText, Toast.LENGTH_LONG).show();
        if (success) {
            fragment.resetForm();
            fragment.clearCaption();
            fragment.lastSubmitDate = WDTDate.now();
            fragment.saveReport();
            // updateSubmitState runs before submitState becomes SUBMITTED, so it sees the earlier
            // value.
            fragment.updateSubmitState();
            fragment.submitState = WHTSocialWeatherFragment.SubmitState.SUBMITTED;
        }
    }
}
