/*
 * Stores the downloaded branding image on the fragment and redraws. loadBackground uses whatever
 * logo and branding bitmaps are present, so it does not matter which download finishes first.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.graphics.Bitmap;

import unnamed.CachedImageLoader;

class BrandingBitmapCallback implements CachedImageLoader.BitmapCallback {
  final WHTCreatePostcardFragment fragment;
  BrandingBitmapCallback(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }
  @Override
  public void onBitmapReady(Bitmap bitmap) {
    fragment.brandingImage = bitmap;
    fragment.loadBackground(fragment.backgroundView);
  }
}
