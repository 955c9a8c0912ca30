/*
 * Runnable that, when run, calls reload on the social weather fragment passed to its constructor.
 */
package com.valteno.android.whitelabel.fragments.social;

class DelayedRefreshRunnable implements Runnable {
    final WHTSocialWeatherFragment fragment;

    DelayedRefreshRunnable(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reload();
    }
}
