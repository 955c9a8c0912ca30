/*
 * Click listener that opens the photo library picker through the photo tab's launchLibrary.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.view.View;

class ChooseLibraryClickListener implements View.OnClickListener {
    final PhotoTabFragment photoTab;

    ChooseLibraryClickListener(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }

    @Override
    public void onClick(View v) {
        photoTab.launchLibrary();
    }
}
