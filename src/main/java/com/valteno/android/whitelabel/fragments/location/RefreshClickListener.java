/*
 * Click handler that opens the LiveVideoFragment's media viewer through openMediaViewer; the
 * clicked view is not used.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final LiveVideoFragment owner;

    RefreshClickListener(LiveVideoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.openMediaViewer();
    }
}
