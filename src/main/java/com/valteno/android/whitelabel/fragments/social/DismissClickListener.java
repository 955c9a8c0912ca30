/*
 * Click listener that closes the terms dialog it was built with; that dialog attaches it to its
 * dismiss button.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final TermsConditionsDialog dialog;

    DismissClickListener(TermsConditionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
