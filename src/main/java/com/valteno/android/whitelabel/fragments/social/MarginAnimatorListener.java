/*
 * Animator update listener that moves the fragment's footer by rewriting its bottom margin on
 * every animation frame, forcing the other three margins to zero.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final WHTSocialWeatherFragment fragment;

    MarginAnimatorListener(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.footerView.getLayoutParams();
        // The animated value must be an Integer, as from an int animator, or this cast throws.
        layoutParams.setMargins(0, 0, 0, (Integer) animation.getAnimatedValue());
        fragment.footerView.setLayoutParams(layoutParams);
    }
}
