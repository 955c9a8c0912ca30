/*
 * Click listener that starts camera capture through the photo tab's launchCamera, which also keeps
 * the returned photo URI.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final PhotoTabFragment photoTab;
    TakePhotoClickListener(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }

    @Override
    public void onClick(View v) {
        photoTab.launchCamera();
    }
}
