package com.valteno.android.whitelabel.gui;

/**
 * Posted 300 ms after scrolling starts: snaps the scroller to the nearest page.
 */
class SnapRunnable implements Runnable {

    final WHTHorizontalScrollViewWithListener scrollView;

    SnapRunnable(WHTHorizontalScrollViewWithListener scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.snapToPage();
    }
}
