/*
 * Stores the downloaded station logo on the fragment and redraws the background. The redraw only
 * happens when a photo URI is saved, because loadBackground returns early otherwise.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.graphics.Bitmap;

import unnamed.CachedImageLoader;

class LogoBitmapCallback implements CachedImageLoader.BitmapCallback {
  final WHTCreatePostcardFragment fragment;
  LogoBitmapCallback(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }
  @Override
  public void onBitmapReady(Bitmap bitmap) {
    fragment.stationLogo = bitmap;
    fragment.loadBackground(fragment.backgroundView);
  }
}
