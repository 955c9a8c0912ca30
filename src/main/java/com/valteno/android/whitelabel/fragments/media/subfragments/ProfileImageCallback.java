/*
 * Sets the author picture of a Facebook block item once loaded, accepting the bitmap only when the
 * URL the loader reports equals the requested one.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader;

class ProfileImageCallback implements ImageUrlLoader.LoadListener {
    final FacebookFragment fragment;
    final String url;
    final ImageView imageView;

    ProfileImageCallback(FacebookFragment facebookFragment, String url, ImageView imageView) {
        fragment = facebookFragment;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bm, String bitmapUrl) {
        if(bitmapUrl.equals(url)) {
            imageView.setImageBitmap(bm);
        }
    }
}
