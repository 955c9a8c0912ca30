/*
 * Brings the button bar back after loadBackground has hidden it, so the user can choose another
 * photo or caption.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.view.View;

class EditClickListener implements View.OnClickListener {
  final WHTCreatePostcardFragment fragment;
  EditClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onClick(View v) {
    fragment.buttonsLayout.setVisibility(View.VISIBLE);
  }
}
