/*
 * Timer task that makes the fragment reload its media feed when that feed is stale.
 */
package com.valteno.android.whitelabel.fragments.map;

class MediaCheckRunnable implements Runnable {

    final BaseMapFragment fragment;

    MediaCheckRunnable(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkMediaFeedDate();
    }
}
