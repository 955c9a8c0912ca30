/*
 * Drives one animated map overlay. loadFrames starts a FrameListTask, whose onFramesLoaded stores
 * the frame lists and calls refresh when they changed. refresh either adds a tiled overlay, which
 * has no animation loop, or in compose mode builds a FrameTileComposer whose onTimestamps and
 * onFrameRendered callbacks feed ground overlays or cached images. Once the first frame arrives,
 * the handler runs AnimationTickRunnable every 500 ms. clear tears down the composer, the fetch,
 * pending ticks and the overlays, while observers and the OverlayListener receive the shown
 * frame's date and loading progress.
 */
package com.valteno.android.googlemapslib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Set;
import java.util.TimeZone;

import unnamed.ThreadUtil;

public final class FrameOverlayLayer extends Observable
                implements FrameListListener, FrameCallback {

    private GoogleMap map;
    private TileOverlay tileOverlay;
    private String baseLayer;
    private String layerName;
    private String layerStyle;
    private float opacity;
    private boolean composeFrames;
    private FrameTileComposer composer;
    /**
     * Sets how many frames the composer builds and the size of both caches. setFrameCount keeps it
     * between 2 and 8, and it defaults to 6.
     */
    private int frameCount;
    /**
     * Counts onFrameRendered calls since the last clear; reaching frameCount releases the
     * composer.
     */
    private int framesLoaded;
    private HashMap<String, ArrayList<String>> framesByLayer;
    private LruCache<String, GroundOverlay> overlayCache;
    private ArrayList<Long> frameTimestamps;

    private OverlayListener listener;
    Handler handler;
    int currentFrame;
    GroundOverlay singleOverlay;
    LruCache<String, BitmapDescriptor> imageCache;
    private FrameListTask fetchTask;

    /**
     * Static, so it switches every layer at once between one ground overlay per frame (false) and
     * one ground overlay whose image is swapped (true).
     */
    static boolean singleOverlayMode = false;

    Runnable animationTick = new AnimationTickRunnable(this);

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    public FrameOverlayLayer(GoogleMap mapInstance, OverlayListener callback) {
        map = mapInstance;
        listener = callback;
        opacity = 1;
        currentFrame = 0;
        framesLoaded = 0;
        frameCount = 6;
        composeFrames = false;
        handler = new Handler();
    }

    // ------------------------------------------------------------------------
    // Internal methods
    // ------------------------------------------------------------------------

    /**
     * Used by the animation loop only.
     */
    final void showCurrentFrame() {
    	// Wraps to frame 0 after the last frame, e.g. with 6 frames the order is 0..5
    	// then 0.
    	if (currentFrame >= frameTimestamps.size()) currentFrame = 0;
        // A cached overlay is shown only when its index matches currentFrame, so at most one frame
        // is visible; a frame missing from the cache shows nothing on its turn.
        for (int i = 0; i < frameTimestamps.size(); i++) {
            GroundOverlay overlay = overlayCache.get("frame" + i);
            if (overlay != null) {
                overlay.setVisible(i == currentFrame);
                updateTimestamp();
            }
        }
        // Rescheduling here keeps the loop going in multi-overlay mode.
        handler.postDelayed(animationTick, 500);
    }

    public float getZoom() {
        return map.getCameraPosition().zoom;
    }

    public GoogleMap getMap() {
        return map;
    }

    public boolean isComposeFrames() {
        return composeFrames;
    }

    public void setFrameCount(int count) {
        // Values outside 2..8 are ignored, e.g. 1 or 9 leave the count unchanged. The new count
        // takes effect when the next composer is built.
        if (count > 1 && count <= 8) {
            frameCount = count;
        }
    }

    public void setComposeFrames(boolean compose) {
        composeFrames = compose;
        // Rebuilds only if frame lists have already arrived; otherwise onFramesLoaded will build
        // with the new mode.
        if (framesByLayer != null) {
            refresh();
        }
    }

    public void setOpacity(float alpha) {
        // Alpha is clamped to 0..1 and applied as transparency 1 - alpha, e.g. alpha 0.7 gives
        // transparency 0.3.
        if (alpha < 0) alpha = 0;
        if (alpha > 1) alpha = 1;
        opacity = alpha;
        if (!singleOverlayMode) {
        	applyOpacity(alpha);
        } else {
        	if (singleOverlay != null) singleOverlay.setTransparency(1 - alpha);
        }
    }

    public void applyOpacity(float alpha) {
        if (overlayCache != null) {
        	// Iterates over a snapshot because get reorders entries in the live LRU cache.
        	Set<String> keys = overlayCache.snapshot().keySet();
        	for (String key : keys) {
        		overlayCache.get(key).setTransparency(1 - alpha);
        	}
        }
    }

    private void resetProgress() {
        if (listener != null) {
            listener.onProgress(0, frameCount);
        }
    }

    private void advanceProgress() {
        framesLoaded++;
        if (listener != null) {
            listener.onProgress(framesLoaded, frameCount);
        }
        // Releasing the composer after the last expected frame also makes onFrameRendered ignore
        // anything that arrives later, since it checks composer.
        if (framesLoaded == frameCount) {
            releaseComposer();
        }
    }

    // ------------------------------------------------------------------------
    // Loading and starting methods
    // ------------------------------------------------------------------------

    public void loadFrames(String baseLayer, String layerName, String layerStyles) {
        this.baseLayer = baseLayer;
        this.layerName = layerName;
        layerStyle = layerStyles;
        // The new task goes into fetchTask; one still running from an earlier call is cancelled, so
        // its list can't win. After clear() cancels and nulls it, onFramesLoaded ignores any result.
        if (fetchTask != null) {
            fetchTask.cancel(false);
        }
        fetchTask = new FrameListTask(this, layerName);
        ThreadUtil.executeTask(fetchTask, new Void[0]);
    }

    final void updateTimestamp() {
        Date startDate;
        if (!composeFrames) {
            // Without composition the shown date is the last time in the base layer's list,
            // because tile mode has no animation loop to pick another frame.
            ArrayList<String> frameList = framesByLayer.get(baseLayer);
            if (frameList != null) {
                String times[] = frameList.toArray(new String[frameList.size()]);
                startDate = MapUtils.parseDate(times[times.length-1], 0,
                        "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC"));
                if (listener != null) {
                    listener.onFrameDateChanged(startDate);
                }
                notifyFrameChanged(startDate);
            }
        } else {
            // Compose mode reads the millisecond timestamp at currentFrame. frameTimestamps is set
            // by onTimestamps, which the composer calls before it loads tiles.
            Long frameTime = frameTimestamps.get(currentFrame);
            startDate = new Date(frameTime);
            if (listener != null) {
                listener.onFrameDateChanged(startDate);
            }
            notifyFrameChanged(startDate);
        }
    }

    private void notifyFrameChanged(Date frameDate) {
        setChanged();
        notifyObservers(frameDate);
    }

    public void onCameraChanged(CameraPosition position) {
        // Only compose mode depends on the camera. A composite for the new view is built only
        // after the previous composer was released, i.e. after all its frames arrived.
        if (composeFrames) {
            if (framesByLayer != null) {
                if (composer == null) {
                    refresh();
                }
            }
        }
    }

    /**
     * Since there is data specifying a set of animation frames, this method
     * sets up the resources to obtain that data and either generate a tiled
     * image overlay (using TileOverlay) or composite it as a single image
     * (using GroundOverlay).
     */
    private void refresh() {
        // clear runs first, so old overlays, pending ticks and any running fetch are gone before
        // the new display is built.
        clear();
        if (composeFrames) {
            showComposedOverlay();
        } else {
            showTileOverlay();
        }
    }

    /**
     * Fetch and build a tiled image animation.
     */
    private void showTileOverlay() {
        TileOverlayOptions overlayOptions = new TileOverlayOptions().zIndex(100);
        TileProvider baseTileProvider = new FrameTileProvider(
                 256, 256, baseLayer, layerName, layerStyle, framesByLayer);
         overlayOptions.tileProvider(baseTileProvider);
         tileOverlay = map.addTileOverlay(overlayOptions);
         updateTimestamp();
    }

    /**
     * Gather all of the data for the animation frames, compose each frame's
     * complete image and create a ground overlay for it.
     */
    private void showComposedOverlay() {
        resetProgress();
        // The composer computes timestamps in its constructor, and setCallback delivers them and
        // starts tile loading, so nothing loads until the callback is set.
        composer = new FrameTileComposer(
                map, baseLayer, layerName, layerStyle, framesByLayer, frameCount);
        composer.setCallback(this);
    }

    private void releaseComposer() {
        if (composer != null) {
            // Detaching the callback keeps frames still in flight from the old composer from
            // reaching this layer.
            composer.setCallback(null);
            composer = null;
        }
    }

    public void clear() {
        releaseComposer();
        currentFrame = 0;
        framesLoaded = 0;
        // Pending ticks are removed before the overlays, so no tick touches an overlay that is
        // being removed.
        handler.removeCallbacks(animationTick);
        if (fetchTask != null) {
            fetchTask.cancel(false);
        }
        fetchTask = null;
        if (tileOverlay!=null) {
            tileOverlay.remove();
            tileOverlay = null;
        }
        if (!singleOverlayMode) {
        	clearGroundOverlays();
        } else {
        	if (singleOverlay != null) {
        		singleOverlay.remove();
        		singleOverlay = null;
        	}
        	if (imageCache != null) {
        		imageCache.evictAll();
        		imageCache = null;
        	}
        }
    }
    
    private void clearGroundOverlays() {
    	if (overlayCache != null) {
    		Set<String> keys = overlayCache.snapshot().keySet();
    		for (String key : keys) {
    			// Each overlay is removed from the map first; evictAll alone would only drop the
    			// references.
    			overlayCache.get(key).remove();
    		}
    		overlayCache.evictAll();
    		overlayCache = null;
    	}
    }
       
    // ------------------------------------------------------------------------
    // FrameCallback
    // ------------------------------------------------------------------------

    @Override
    public void onTimestamps(ArrayList<Long> times) {
        frameTimestamps = (ArrayList<Long>)times.clone();
    }

    private void addGroundOverlay(Bitmap buffer, int frame, LatLngBounds bounds) {
        GroundOverlay overlay = null;
        if (buffer != null) {
            try {
                GroundOverlayOptions overlayOptions = new GroundOverlayOptions().zIndex(100);
                overlayOptions.image(BitmapDescriptorFactory.fromBitmap(buffer)).anchor(0, 0)
                        .positionFromBounds(bounds);
                overlay = map.addGroundOverlay(overlayOptions);
                if (overlay != null) {
                    // New frames start hidden, and showCurrentFrame reveals one per tick.
                    overlay.setVisible(false);
                }
            } catch (OutOfMemoryError e) {
               overlay = null;
            }
        }
        if (overlay != null) {
            if (overlayCache == null) {
                // The first successful frame creates the cache, sized to frameCount, and starts
                // the 500 ms loop. Later frames only add entries keyed frame0, frame1 and so on.
                overlayCache = new LruCache<String, GroundOverlay>(frameCount);
            	handler.postDelayed(animationTick, 500);
            }
            overlayCache.put("frame"+frame, overlay);
            overlay.setTransparency(1 - opacity);
        }
    }

    @Override
    public void onFrameRendered(Bitmap buffer, int frame, LatLngBounds bounds) {
        if (composer != null) {
            // Progress counts every delivered frame, including a null buffer, so a failed frame
            // still moves toward release.
            advanceProgress();
            if (!singleOverlayMode) {
            	addGroundOverlay(buffer, frame, bounds);
            } else {
            	if (buffer != null) {
					BitmapDescriptor descriptor = BitmapDescriptorFactory
							.fromBitmap(buffer);
					// Only the first frame creates the single overlay; later frames become cached
					// descriptors that AnimationTickRunnable swaps in.
					if (singleOverlay == null) {
						try {
							GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
									.zIndex(100);
							overlayOptions.image(descriptor).anchor(0, 0)
									.positionFromBounds(bounds);
							singleOverlay = map.addGroundOverlay(overlayOptions);
							singleOverlay.setTransparency(1 - opacity);
						} catch (OutOfMemoryError e) {
							singleOverlay = null;
						}
					}
					if (imageCache == null) {
						imageCache = new LruCache<String, BitmapDescriptor>(frameCount);
                    	handler.postDelayed(animationTick, 500);
					}
					if (descriptor != null) {
						imageCache.put("frame" + frame, descriptor);
					}
				}
            }
        }
    }

    // ------------------------------------------------------------------------
    // FrameListListener
    // ------------------------------------------------------------------------

    @Override
    public void onFramesLoaded(HashMap<String, ArrayList<String>> framesByLayer) {
        // A null fetchTask means clear ran after this fetch started, so the result is ignored.
        if (fetchTask != null) {
            fetchTask = null;
            // Comparing with the stored lists avoids a rebuild when a reload returns the same
            // frames. The first load always counts as changed, because the stored map is still
            // null.
            boolean changed = !framesByLayer.equals(this.framesByLayer);
            this.framesByLayer = (HashMap<String, ArrayList<String>>)framesByLayer.clone();
            if (changed) {
                refresh();
            }
        }
    }

    @Override
    public void onFetchFailed() {
        if (listener != null) {
            listener.onLoadError();
        }
    }
}
