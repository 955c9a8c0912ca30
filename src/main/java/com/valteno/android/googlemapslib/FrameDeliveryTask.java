package com.valteno.android.googlemapslib;

import android.graphics.Bitmap;

class FrameDeliveryTask implements Runnable {

    final Bitmap bitmap;
    final String frameKey;
    final FrameTileComposer composer;

    FrameDeliveryTask(FrameTileComposer obj, String key, Bitmap buffer) {
        composer = obj;
        frameKey = key;
        bitmap = buffer;
    }

    @Override
    public void run() {
        // Let the callback do what it will with the constructed bitmap,
        // and then recycle if there's still an image to be had.
        int frameNumber = composer.frameTimes.indexOf(frameKey);
        if (composer.callback != null) {
            composer.callback.onFrameRendered(
                    bitmap, frameNumber, composer.frameBounds);
        }
        // The bitmap is recycled as soon as the callback returns, so the callback must finish with
        // its pixels before returning.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
