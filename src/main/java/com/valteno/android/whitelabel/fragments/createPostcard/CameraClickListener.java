/*
 * Passes a tap on the camera button to the fragment's launchCamera, which records the source and
 * starts photo capture.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
  final WHTCreatePostcardFragment fragment;
  CameraClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onClick(View v) {
    fragment.launchCamera();
  }
}
