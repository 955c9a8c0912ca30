package com.valteno.android.whitelabel.gui;

/**
 * Checks whether scrolling has stopped since the last check: then it snaps to the nearest page,
 * else it checks again later.
 */
class ScrollRunnable implements Runnable {

    final WHTHorizontalScrollViewWithListener scrollView;

    ScrollRunnable(WHTHorizontalScrollViewWithListener scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.currentScrollX == scrollView.lastScrollX) {
            scrollView.snapToPage();
        } else {
            scrollView.scheduleSnap();
        }
    }
}
