/*
 * Bitmap callback for the postcard preview: when the loader delivers a bitmap, it stores it on the
 * activity and then redraws the preview from the activity's postcard URI.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.graphics.Bitmap;

import unnamed.CachedImageLoader;

class PostcardPreviewBitmapCallback implements CachedImageLoader.BitmapCallback {
    final WHTPostcardPreviewActivity activity;

    PostcardPreviewBitmapCallback(WHTPostcardPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        activity.previewBitmap = bitmap;
        activity.refreshPreviewImage(activity.postcardUri);
    }
}
