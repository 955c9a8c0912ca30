// Stand-in for Google Mobile Ads' PublisherAdView (not served): the stand-in AdView's placeholder, in the first of the sizes asked for.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest request) {
        showPlaceholder();
    }
}
