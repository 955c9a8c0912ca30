// Stand-in for the garrotor ad SDK's banner sizes (not served), in dp.
package com.garrotor.advert;

public enum AdSize {
    BANNER(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
