/*
 * Passes a tap on the gallery button to launchGallery, which clears any pending camera URI before
 * opening the picker.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {
  final WHTCreatePostcardFragment fragment;
  GalleryClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onClick(View v) {
    fragment.launchGallery();
  }
}
