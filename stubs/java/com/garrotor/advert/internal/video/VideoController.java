// Stand-in for the garrotor ad SDK's video controller (not served): the stand-in plays no video of its own, so there is nothing to pause, resume or release.
package com.garrotor.advert.internal.video;

public class VideoController {
    public void resume() {
    }

    public void pause(boolean inlineOnly, boolean finishing, int changingConfigurations) {
    }

    public void release() {
    }
}
