/*
 * Swaps the button bar for the caption list: the buttons become GONE, and the list bound in
 * bindCaptionList becomes visible.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.view.View;

class CaptionClickListener implements View.OnClickListener {
  final WHTCreatePostcardFragment fragment;
  CaptionClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onClick(View v) {
    fragment.buttonsLayout.setVisibility(View.GONE);
    fragment.captionList.setVisibility(View.VISIBLE);
  }
}
