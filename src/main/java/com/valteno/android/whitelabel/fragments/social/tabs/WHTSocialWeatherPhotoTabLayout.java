/*
 * RelativeLayout that repositions its photoPreview child after each layout pass, centering it
 * horizontally and vertically within its own bounds.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.wvue.android.hurricane.R;

/**
 * Lay out the photo preview so that it will fill the largest possible square.
 */
public class WHTSocialWeatherPhotoTabLayout extends RelativeLayout {
    public WHTSocialWeatherPhotoTabLayout(Context context) {
        super(context);
        init(context);
    }

    public WHTSocialWeatherPhotoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WHTSocialWeatherPhotoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The square placement runs after the normal pass so it overrides where RelativeLayout put
        // the preview.
        super.onLayout(changed, l, t, r, b);

        // A child with this id must exist, or the layout call below throws.
        View photoPreview = findViewById(R.id.photoPreview);

        int width = r-l;
        int height = b-t;

        // Determine largest square surface available that photo preview can fill
        int squareSize = (width < height) ? width : height;

        // The offsets center the square; for example 1080 by 1500 gives size 1080, top 210 and
        // left 0.
        int squareTop = (height-squareSize)/2;
        int squareLeft = (width-squareSize)/2;

        photoPreview.layout(squareLeft, squareTop, squareLeft+squareSize, squareTop+squareSize);
    }
}
