/*
 * Hides the overlays panel once its hide animation ends, so it stays visible while the animation
 * plays and then takes no layout space.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.view.View;
import android.view.animation.Animation;

class OverlaysPanelHideListener implements Animation.AnimationListener {
    final WHTWeatherOverlaysPanel panel;

    OverlaysPanelHideListener(WHTWeatherOverlaysPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
