/*
 * Layout callback that redraws the postcard preview from the activity's postcard URI once the
 * watched view has been laid out.
 */
package com.valteno.android.whitelabel.fragments.social;

import unnamed.LayoutUtils;

class PostcardPreviewRefreshCallback implements LayoutUtils.Callback {
    final WHTPostcardPreviewActivity activity;

    PostcardPreviewRefreshCallback(WHTPostcardPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaidOut() {
        activity.refreshPreviewImage(activity.postcardUri);
    }
}
