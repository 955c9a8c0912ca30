/*
 * Share button handler for the postcard preview: it decodes the postcard image, scales it, builds
 * a caption and a message body, hands them to the share helper and then ends the postcard flow.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.graphics.Bitmap;
import android.view.View;

import com.wvue.android.hurricane.R;

import unnamed.AppConfig;
import unnamed.BitmapDecoder;
import unnamed.ResourceCache;
import unnamed.StringUtils;

class PostcardShareClickListener implements View.OnClickListener {
    final WHTPostcardPreviewActivity activity;

    PostcardShareClickListener(WHTPostcardPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap = BitmapDecoder.decode(activity.postcardUri);
        // The image is stretched to 640 by 640 with filtering, whatever its original aspect ratio.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, 640, 640, true);
        AppConfig config = AppConfig.getInstance();
        String appName = config.getAppName();
        String defaultText = String.format(ResourceCache.getString(R.string.postcardShareTitle), appName);
        // A null or empty caption falls back to the share title, which has the app name filled in.
        String caption = StringUtils.isNotEmpty(activity.postcardInfo.getCaption()) ? activity.postcardInfo.getCaption() : defaultText;
        String shareUrl = AppConfig.getInstance().getShareUrl();
        // The body format gets the app name first and the share URL second.
        BitmapDecoder.shareBitmap(activity, resized, caption, String.format(ResourceCache.getString(R.string.postcardShareBody), appName, shareUrl));
        activity.finishPostcard();
    }
}
