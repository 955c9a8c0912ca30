/*
 * Routes image gestures to WHTMediaViewerFragment: flings step to the next or previous item, and a
 * tap shows the play button or toggles the caption.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

class MediaNavigationListener implements ImageTouchListener.GestureListener {

    final WHTMediaViewerFragment fragment;

    MediaNavigationListener(WHTMediaViewerFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onSingleTap() {
        // While isPlaying is set, a tap only fades the play button in, and only if the current
        // item has one; otherwise the tap shows or hides the title.
        if (this.fragment.isPlaying) {
            if (this.fragment.showPlayButton)
                fragment.fadeInPlayButton();
        } else {
            fragment.toggleTitleVisibility();
        }
    }

    @Override
    public void onFlingRightToLeft() {
        this.fragment.showNext();
    }

    @Override
    public void onFlingLeftToRight() {
        this.fragment.showPrevious();
    }
}
