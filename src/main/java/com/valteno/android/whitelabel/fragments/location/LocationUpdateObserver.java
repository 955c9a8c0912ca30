/*
 * Observer that takes the first VideoItem of a delivered list and picks its best video URL for the
 * device's screen width and height. It stores that URL in the LiveVideoFragment's mediaUrl and
 * then shows the item's thumbnail.
 */
package com.valteno.android.whitelabel.fragments.location;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.Dimensions;
import unnamed.ScreenUtils;
import unnamed.VideoItem;

class LocationUpdateObserver implements Observer {

    final LiveVideoFragment owner;

    LocationUpdateObserver(LiveVideoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {

        // Expects data to be a non-empty ArrayList of VideoItem.
        VideoItem videoItem = ((ArrayList<VideoItem>) data).get(0);

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        Dimensions screenDimens = new Dimensions(screenWidth, screenHeight);
        owner.mediaUrl = videoItem.getBestVideoUrl(screenDimens);
        owner.showThumbnail(videoItem);
    }
}
