/*
 * Skip button handler that sends a Change Photo tab event with the current caption and the changed
 * flag set, without touching the photo.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final PhotoTabFragment photoTab;

    SkipClickListener(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }

    @Override
    public void onClick(View v) {
        // Skipping counts as a caption change.
        photoTab.captionChanged = true;
        SocialWeatherDelegate.sendTabEvent("Change Photo", photoTab.getCaption(), photoTab.captionChanged);
    }
}
