/*
 * Draws the postcard background once the image view has been laid out. With a saved photo it
 * delegates to the fragment's loadBackground, which sizes the picture to the view. Without a photo
 * it composes the station logo and branding image over a blank square of 300 dp as converted by
 * ScreenUtils.dpToPx, using whichever of those bitmaps have already arrived.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.graphics.Bitmap;

import unnamed.BitmapDecoder;
import unnamed.MarkerIconFactory;
import unnamed.ScreenUtils;
import unnamed.LayoutUtils;

class BackgroundLoadCallback implements LayoutUtils.Callback {
  final WHTCreatePostcardFragment fragment;
  BackgroundLoadCallback(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onLaidOut() {
    if(fragment.hasPhoto()) {
      fragment.loadBackground(fragment.backgroundView);
    }
    else {
      int width = (int)ScreenUtils.dpToPx(300);
      int height = (int)ScreenUtils.dpToPx(300);
      Bitmap bitmap = BitmapDecoder.createBlankBitmap(width, height);

      MarkerIconFactory factory = MarkerIconFactory.createMarkerFactory(fragment.getActivity(), fragment.postcardData);
      Bitmap composedIcon = factory.composeIcon(bitmap, width, height, fragment.stationLogo, fragment.brandingImage);

      // The composed icon may be null, in which case the view keeps its current image.
      if(composedIcon != null) {
        fragment.backgroundView.setImageBitmap(composedIcon);
      }
    }
  }
}
