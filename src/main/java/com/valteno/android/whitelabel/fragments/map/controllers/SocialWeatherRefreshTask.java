/*
 * Reloads the social weather feed on each timer tick, cancelling any pending load first. It reads
 * controller.dataSource on every run, so it follows the latest setDataSource.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

/**
 * Periodic task that requests updates from the {@link MediaFeedLoader}.
 */
class SocialWeatherRefreshTask implements Runnable {

    final SocialWeatherMapController controller;

    SocialWeatherRefreshTask(SocialWeatherMapController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.dataSource.cancel();
        this.controller.dataSource.load(true);
    }
}
