/*
 * MapView subclass that adds only the three standard view constructors, each passing straight to
 * MapView's matching one, so the map can be built from code or inflated from XML with attributes
 * and a default style.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * A MapView with no intercept code whatsoever.
 */
public class WHTSocialWeatherConditionsMap extends MapView {

    public WHTSocialWeatherConditionsMap(Context context) {
        super(context);
    }

    public WHTSocialWeatherConditionsMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHTSocialWeatherConditionsMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
