package com.valteno.android.common.maps.lightning;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.googlemapslib.FrameOverlayLayer;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import unnamed.MapUtils;
import unnamed.PeriodicTask;

/**
 * Shows lightning strikes on the map of an overlay layer: while enabled it loads the strikes of the
 * visible region every refresh interval and hands them to its LightningView, moves the view with
 * the camera, and shows the strikes as they were at the date of each frame the layer shows.
 */
public class WDTLightningController implements Observer {

    private final LightningStrikeFeed feed = new LightningStrikeFeed();
    private long refreshIntervalMs = WDTDate.millisPerMinute;
    private PeriodicTask refreshTimer;
    private LightningView view;
    private FrameOverlayLayer overlay;
    /** The last strikes loaded, for a view attached later. */
    private Set<WDTLightningStrike> strikes;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GoogleMap map = overlay != null ? overlay.getMap() : null;
            if (map != null) {
                feed.setBounds(MapUtils.getBounds(map));
                feed.load(true);
            }
        }
    };

    public WDTLightningController(Context context) {
        feed.addObserver(this);
    }

    /** Read when the controller is enabled. */
    public void setRefreshInterval(int seconds) {
        refreshIntervalMs = seconds * 1000L;
    }

    /**
     * The view replaces the one attached before, which is cleared. Without an overlay the view has
     * no map, and shows nothing until the next attach.
     */
    public void attach(LightningView view, FrameOverlayLayer overlay) {
        if (this.overlay != null) {
            this.overlay.deleteObserver(this);
        }
        if (this.view != null) {
            this.view.clear();
        }
        this.view = view;
        this.overlay = overlay;
        if (overlay != null) {
            view.setMap(overlay.getMap());
            overlay.addObserver(this);
            if (strikes != null) {
                view.setStrikes(strikes);
            }
        }
    }

    /** Enabling starts the loads at once; disabling stops them and clears the view. */
    public void setEnabled(boolean enabled) {
        if (enabled && refreshTimer == null) {
            refreshTimer = new PeriodicTask(refreshTask, refreshIntervalMs, 0, true);
        } else if (!enabled && refreshTimer != null) {
            refreshTimer.pause();
            refreshTimer = null;
            feed.cancel();
            attach(null, null);
        }
    }

    public void onCameraChanged(CameraPosition position) {
        if (view != null) {
            view.moveTo(position);
        }
    }

    /** Low memory: lets go of the strikes kept for views attached later. */
    public void pruneTiles() {
        strikes = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == feed) {
            strikes = (Set<WDTLightningStrike>) data;
            if (view != null) {
                view.setStrikes(strikes);
            }
        } else if (observable == overlay && view != null) {
            view.showStrikes((Date) data, overlay.isComposeFrames());
        }
    }
}
