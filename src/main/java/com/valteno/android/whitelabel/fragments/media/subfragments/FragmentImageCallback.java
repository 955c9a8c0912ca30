/*
 * Load listener that puts every bitmap ImageUrlLoader delivers into the ImageView given at
 * construction, whatever the URL.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader;

class FragmentImageCallback implements ImageUrlLoader.LoadListener {

    /**
     * Kept alongside the view, but onBitmapLoaded does not read it.
     */
    final WHTVideoFragment fragment;
    final ImageView imageView;

    FragmentImageCallback(WHTVideoFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        this.imageView.setImageBitmap(bitmap);
    }
}
