/*
 * Puts whatever bitmap the loader returns, null included, on the single ImageView given when the
 * request was made, ignoring the hash.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader.LoadListener;

class JournalistImageCallback implements LoadListener {
    final WHTCellJournalistFragment fragment;
    final ImageView imageView;

    JournalistImageCallback(WHTCellJournalistFragment fragment, ImageView imageView){
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, String urlHash) {
        imageView.setImageBitmap(loadedBitmap);
    }
}
