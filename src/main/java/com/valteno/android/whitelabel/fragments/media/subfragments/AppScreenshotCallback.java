/*
 * Takes the same path as the icon callback but for screenshots. It caches the bitmap in
 * screenshotBitmaps and fills any view tagged "appscreenshot_" plus the hash. A view built
 * afterwards can still show the image, because the fragment reads the map when it creates its
 * cards.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.ImageUrlLoader.LoadListener;

class AppScreenshotCallback implements LoadListener {
    final MoreAppsFragment fragment;

    AppScreenshotCallback(MoreAppsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, String urlHash) {

        // A null bitmap is ignored.
        if(loadedBitmap != null) {
            fragment.screenshotBitmaps.put(urlHash, loadedBitmap);

            // listView is set only by the list layout, so when it is null the block container is
            // searched.
            final ViewGroup viewGroup = fragment.listView == null ? fragment.blockContainer : fragment.listView;

            final ImageView screenshotView = (ImageView) viewGroup.findViewWithTag("appscreenshot_" + urlHash);

            if(screenshotView != null) {
                screenshotView.setVisibility(View.VISIBLE);
                screenshotView.setImageBitmap(loadedBitmap);
            }
        }
    }
}
