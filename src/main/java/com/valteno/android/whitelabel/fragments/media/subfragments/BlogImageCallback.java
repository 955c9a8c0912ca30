/*
 * Puts the loaded bitmap, null included, straight onto the row ImageView captured when the adapter
 * asked for it; the hash is not checked.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader.LoadListener;

class BlogImageCallback implements LoadListener{
    final BlogFragment.BlogAdapter adapter;
    final ImageView imageView;

    BlogImageCallback(BlogFragment.BlogAdapter adapter, ImageView imageView){
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, String urlHash) {

        imageView.setImageBitmap(loadedBitmap);
    }
}
