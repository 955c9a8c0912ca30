/*
 * Shares the finished postcard. The background view is captured and scaled to a 640-pixel square.
 * It is then passed to BitmapDecoder.shareBitmap with a title and a body built from the app name
 * and the share URL. The app is marked inactive before the share starts, and the share is logged
 * afterwards.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.wvue.android.hurricane.R;

import unnamed.AppConfig;
import unnamed.BitmapDecoder;
import unnamed.ResourceCache;
import unnamed.StringUtils;

class ShareClickListener implements View.OnClickListener {
  final WHTCreatePostcardFragment fragment;
  ShareClickListener(WHTCreatePostcardFragment fragment) { this.fragment = fragment; }

  @Override
  public void onClick(View v) {
    FragmentActivity activity = fragment.getActivity();
    Bitmap originalBitmap = BitmapDecoder.captureView(fragment.backgroundView);
    int squareSize = 640;
    // Scaling to a fixed square stretches a view that is not square, so a 1080 by 720 capture
    // becomes 640 by 640.
    Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, squareSize, squareSize, true);
    // This AppConfig is the imported class, not the application package's class of the same name.
    String stationName = AppConfig.getInstance().getAppName();
    String shareTitle = String.format(ResourceCache.getString(R.string.postcardShareTitle), stationName);

    // A non-blank caption replaces the default title built from the station name; the body still
    // uses the name and link.
    if(StringUtils.isNotBlank(fragment.postcardData.getCaption())) {
      shareTitle = fragment.postcardData.getCaption();
    }

    String link = AppConfig.getInstance().getShareUrl();
    String title = String.format(ResourceCache.getString(R.string.postcardShareBody), stationName, link);
    WHTApplication app = (WHTApplication)WDTBaseApplication.getInstance();
    // Marked inactive before the share activity opens, as the camera and gallery launches also do.
    app.setActive(false);
    BitmapDecoder.shareBitmap(activity, bitmap, shareTitle, title);
    fragment.logShare();
  }
}
