package com.valteno.android.whitelabel.fragments.social;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valteno.android.common.activity.WDTBaseFragmentActivity;
import com.wvue.android.hurricane.R;

import unnamed.CachedImageLoader;
import unnamed.LayoutUtils;
import unnamed.MarkerIconFactory;
import unnamed.PostcardData;

/**
 * Shows a sent report as a postcard: the photo (extra "postcardUri") with the place, conditions
 * and station logo of the PostcardData in the extra "postcardInfo" (as JSON), and shares it.
 */
public class WHTPostcardPreviewActivity extends WDTBaseFragmentActivity {

    /** The station logo, once loaded. */
    Bitmap previewBitmap;
    Uri postcardUri;
    PostcardData postcardInfo;
    private ImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postcard_preview);

        postcardUri = getIntent().getParcelableExtra("postcardUri");
        postcardInfo = new Gson().fromJson(getIntent().getStringExtra("postcardInfo"), PostcardData.class);
        previewView = (ImageView) findViewById(R.id.postcardPreview);
        findViewById(R.id.buttonShare).setOnClickListener(new PostcardShareClickListener(this));

        LayoutUtils.whenLaidOut(previewView, new PostcardPreviewRefreshCallback(this));
        if (postcardInfo.getStationLogo() != null) {
            new CachedImageLoader(postcardInfo.getStationLogo(), 0, 0, new PostcardPreviewBitmapCallback(this));
        }
    }

    /**
     * Composes the card over the photo at uri at the preview's size; nothing before the preview
     * has its size.
     */
    void refreshPreviewImage(Uri uri) {
        int width = previewView.getWidth();
        int height = previewView.getHeight();
        if (width > 0 && height > 0) {
            Bitmap card = MarkerIconFactory.createMarkerFactory(this, postcardInfo).composeIconFromText(uri.toString(), width, height, previewBitmap, null);
            if (card != null) {
                previewView.setImageBitmap(card);
            }
        }
    }

    void finishPostcard() {
        finish();
    }
}
