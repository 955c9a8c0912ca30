// Stand-in for the garrotor ad SDK's video event callback (not served).
package com.garrotor.advert.internal.video;

public interface VideoEventListener {
    void onVideoPrepared();

    void onVideoClosed();
}
