/*
 * Caches a loaded app icon in the fragment's iconBitmaps under the given hash, and shows it in any
 * on-screen view tagged "appicon_" plus that hash. The fragment reads that cache by package id, so
 * a cached icon is reused only when the hash equals the package id.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.ImageUrlLoader.LoadListener;

class AppIconCallback implements LoadListener {

    final MoreAppsFragment fragment;

    AppIconCallback(MoreAppsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, String urlHash) {
        // A null bitmap is dropped, leaving both the cache and the views unchanged.
        if(loadedBitmap != null) {
            fragment.iconBitmaps.put(urlHash, loadedBitmap);

            final ViewGroup viewGroup = fragment.listView == null ? fragment.blockContainer : fragment.listView;

            final ImageView iconView = (ImageView) viewGroup.findViewWithTag("appicon_" + urlHash);

            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(loadedBitmap);
            }
        }
    }
}
