package com.valteno.android.whitelabel.fragments.social.tabs;

import unnamed.LayoutUtils;

class PhotoLoadedCallback implements LayoutUtils.Callback {
    final PhotoTabFragment photoTab;

    PhotoLoadedCallback(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }

    @Override
    public void onLaidOut() {
        // After layout, the saved photo is shown only when a URI is available.
        if (photoTab.loadSavedPhotoUri()) {
            photoTab.showPhoto();
        }
    }
}
