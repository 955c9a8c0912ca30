/*
 * Advances the owning layer's animation one frame per tick. In multi-overlay mode it hands off to
 * showCurrentFrame, which reposts the tick; in single-overlay mode it swaps the image itself and
 * reposts.
 */
package com.valteno.android.googlemapslib;

import com.google.android.gms.maps.model.BitmapDescriptor;

class AnimationTickRunnable implements Runnable {

	final FrameOverlayLayer layer;
	
	AnimationTickRunnable(FrameOverlayLayer owner) {
		layer = owner;
	}
	
	@Override
	public void run() {
		layer.currentFrame++;
		if (!FrameOverlayLayer.singleOverlayMode) { 
			layer.showCurrentFrame();
	    	} else {
	    		// The index wraps to 0 once it reaches the cache size, e.g. with 6 cached images,
	    		// 5 steps to 6 and then back to 0.
	    		if (layer.currentFrame == layer.imageCache.size()) {
	    			layer.currentFrame = 0;
	    		}
	    		BitmapDescriptor frameImage = layer.imageCache.get("frame"+layer.currentFrame);
	    		if (frameImage != null) {
	    			if (layer.singleOverlay != null) {
		    			layer.singleOverlay.setImage(frameImage);
		    			layer.updateTimestamp();
		    		}
	    		}
	    	layer.handler.postDelayed(layer.animationTick, 500);
	    	}
	}
}
