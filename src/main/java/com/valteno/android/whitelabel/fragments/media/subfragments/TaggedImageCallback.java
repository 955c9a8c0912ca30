/*
 * Load listener that applies a bitmap only while the view still carries the matching tag, so a
 * view whose tag has since changed keeps its current image.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ImageUrlLoader;

class TaggedImageCallback implements ImageUrlLoader.LoadListener {

    final WHTVideoFragment.VideoAdapter holder;
    final ImageView imageView;

    TaggedImageCallback(WHTVideoFragment.VideoAdapter holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        // Check tag
        if ((Integer.parseInt(url)) == ((Integer) imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
            // Relayout lets the view resize to fit the new bitmap.
            imageView.requestLayout();
        }
    }
}
