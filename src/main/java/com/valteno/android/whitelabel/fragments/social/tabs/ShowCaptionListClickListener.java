/*
 * Click listener on the change-caption button that makes the photo tab's caption list visible
 * again so another caption can be picked.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.view.View;

class ShowCaptionListClickListener implements View.OnClickListener {
    final PhotoTabFragment photoTab;

    ShowCaptionListClickListener(PhotoTabFragment photoTab) {
        this.photoTab = photoTab;
    }
    @Override
    public void onClick(View v) {
        photoTab.captionList.setVisibility(View.VISIBLE);
    }
}
