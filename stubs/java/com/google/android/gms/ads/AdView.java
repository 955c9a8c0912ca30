// Stand-in for Google Mobile Ads' AdView (not served): no ad service is reached; a loaded ad is a plain grey placeholder of the ad's size with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in serves no ad units, so the id selects nothing. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        showPlaceholder();
    }

    protected void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(Math.max(0, adSize.width) * density));
        setMinimumHeight(Math.round(adSize.height * density));
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    // A placeholder has no refresh timer or resources to pause, resume or free.

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
