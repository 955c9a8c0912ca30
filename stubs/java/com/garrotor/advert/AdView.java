// Stand-in for the garrotor ad SDK's banner view (not served): a plain placeholder of the banner's size; no ad is fetched.
package com.garrotor.advert;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }

    public void setAdKeyword(String keyword) {
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void requestAd(AdRequest request) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
