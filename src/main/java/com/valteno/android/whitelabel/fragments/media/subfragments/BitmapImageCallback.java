/*
 * Load listener that shows every bitmap ImageUrlLoader delivers in the ImageView assigned to its
 * field, whatever the URL.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader;

class BitmapImageCallback implements ImageUrlLoader.LoadListener {

    /**
     * Must be set before a load finishes, because onBitmapLoaded uses it directly.
     */
    ImageView imageView;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        imageView.setImageBitmap(bitmap);
    }
}
