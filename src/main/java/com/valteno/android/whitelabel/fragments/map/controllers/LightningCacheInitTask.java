package com.valteno.android.whitelabel.fragments.map.controllers;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.WHTNativeLib;

final class LightningCacheInitTask implements Runnable {
    @Override
    public void run() {
        // The native cache is given the app's data directory, built from the package name and
        // ending in a slash.
        String fileDir = String.format("/data/data/%s/", WDTBaseApplication.getInstance().getPackageName());
        WHTNativeLib.lightningCacheInit(fileDir);
    }
}
