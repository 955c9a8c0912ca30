package com.valteno.android.whitelabel.fragments.map.controllers;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.WHTNativeLib;

final class LightningCacheInitTask implements Runnable {
    @Override
    public void run() {
        // The native cache is given the app's data directory, taken from the application info and
        // ending in a slash.
        String fileDir = String.format("%s/", WDTBaseApplication.getInstance().getApplicationInfo().dataDir);
        WHTNativeLib.lightningCacheInit(fileDir);
    }
}
