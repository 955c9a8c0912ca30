/*
 * Picasso callback that reveals the image view and hides the progress spinner once the viewer's
 * current image has loaded.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.view.View;

class PictureLoadCallback implements com.squareup.picasso.Callback {

    final WHTMediaViewerFragment fragment;

    PictureLoadCallback(WHTMediaViewerFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onSuccess() {
        fragment.imageView.setAdjustViewBounds(true);
        fragment.imageView.setVisibility((View.VISIBLE));

        this.fragment.progressBar.setVisibility((View.INVISIBLE));
    }

    /**
     * On failure the spinner stays visible and the image stays hidden.
     */
    @Override
    public void onError() {

    }
}
