/*
 * Shows a map around one location with a marker, a circle of the configured lightning radius and
 * an overlay, plus a caption below the map. When the lightning feature is on, a lightning
 * controller is attached to that overlay. initMap loads the map asynchronously and setupMap adds
 * the layers once it is ready. While the fragment is active, the task built by startRefreshTimer
 * runs refreshRunnable, which rebuilds the overlay and reattaches the controller. onPause disables
 * and drops the controller and clears the overlay; onResume resumes the task, and its next run
 * adds both back.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.maps.lightning.WDTLightningController;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.fragments.map.controllers.WHTLightningStrikeClusterer;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import unnamed.AlertUtil;
import unnamed.ColorUtils;
import unnamed.DataLogger;
import unnamed.MapHelper;
import unnamed.PeriodicTask;
import unnamed.ResourceCache;
import unnamed.Constants;

public class LightningDetailFragment extends Fragment {

	private MapView mapView;
    /**
     * Null until setupMap stores it. refreshRunnable passes it as it is, and addRadarOverlay
     * checks it.
     */
    GoogleMap map;

    /**
     * Replaced by each addRadarOverlay and set to null by removeRadarOverlay. The lightning
     * controller is attached to whichever instance addLightningLayer is given.
     */
    FrameOverlayLayer lightningOverlay;
    private WDTLocation location;
    private WDTPushAlert pushAlert;
    private TextView bottomLabel;

    private WDTLightningController lightningController;
    private PeriodicTask refreshTimer;
    private final long refreshInterval = 30 * Constants.millisPerSecond;
    private Circle circle = null;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // The task can fire after the fragment has left the screen, and this check keeps it
            // from touching the map then.
            if (AlertUtil.isFragmentActive(LightningDetailFragment.this)) {

                addRadarOverlay(map);
                addLightningLayer(lightningOverlay);
            }
        }
    };

    /**
     * Returns null when location is null. pushAlert may be null, and the caption then uses the
     * location name.
     */
    public static LightningDetailFragment newInstance(WDTPushAlert pushAlert, WDTLocation location) {

        LightningDetailFragment lightning = null;

        if (location != null) {

            lightning = new LightningDetailFragment();
            lightning.setAlertAndLocation(pushAlert, location);
        }

        return lightning;
    }

    private void setAlertAndLocation(WDTPushAlert pushAlert, WDTLocation location) {

        this.pushAlert = pushAlert;
        this.location = location;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lightning_detail, container, false);

		this.bottomLabel = (TextView) view.findViewById(R.id.bottomLabel);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        initMap(savedInstanceState);
		updateBottomLabel();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		this.mapView.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        teardownLightning();
		this.mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.mapView.onResume();
        // The first resume creates the task; later ones resume the one paused by
        // removeRadarOverlay.
        startRefreshTimer();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.mapView.onLowMemory();

        // Ask the lightning controller to lower its memory use.
        if (this.lightningController != null) {

            this.lightningController.pruneTiles();
        }
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mapView.onDestroy();
	}

    private void startRefreshTimer() {

        // The task object is kept across pauses and built only the first time.
        if (this.refreshTimer == null) {

            this.refreshTimer = new PeriodicTask(this.refreshRunnable, this.refreshInterval);
        }
        else {

            this.refreshTimer.resume();
        }
    }

    private void stopRefreshTimer() {

        if (this.refreshTimer != null) {

            this.refreshTimer.pause();
        }
    }

    private void initMap(Bundle savedInstanceState) {

        // Gets the MapView from the XML layout and creates it
        this.mapView = (MapView) getView().findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        MapLayerManager.getInstance().attachMapView(mapView, null);

        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                MapsInitializer.initialize(getActivity());
                setupMap(googleMap);
            }
        });
    }

    /**
     * The controller is disabled before the overlay it was attached to is cleared. Clearing the
     * overlay also pauses the refresh task.
     */
    private void teardownLightning() {

        MapHelper.removeCircle(circle);
        stopLightningController();
        removeRadarOverlay();
    }

	/**
	 * With no push alert and a location named Springfield, the caption is "Lightning strikes
	 * around Springfield.". With a push alert it is the alert's body, and without a location it is
	 * empty.
	 */
	private void updateBottomLabel() {
		
		if (this.location == null) {
			
			this.bottomLabel.setText("");
		}
		else {

            String labelText;

            if (this.pushAlert == null) {

                labelText = String.format("Lightning strikes around %s.", this.location.getName());
            }
            else {

                labelText = this.pushAlert.getBody();
            }

			this.bottomLabel.setText(labelText);
		}
	}

	/**
	 * Order matters: map is stored first, and addRadarOverlay must run before addLightningLayer,
	 * which reads the overlay that addRadarOverlay just created.
	 */
	private void setupMap(GoogleMap map) {
		
		this.map = map;

		MapHelper.lockUiSettings(this.map);

		moveCameraToLocation(this.map);
		addLocationMarker(this.map);
		addRadarOverlay(this.map);
        addLightningLayer(lightningOverlay);

        // Draw a circle of the configured radius around the location
        if (this.location != null) {

            // The radius setting is multiplied by 1000 before being passed to drawCircle; for
            // example, a setting of 15 gives 15000.
            final double kmRad = DataLogger.getLightningRadius() * 1000;

            final int color = Color.argb(255, 127, 0, 127);
            // Fill and stroke are the same opaque purple passed through withAlpha with 0.2 and
            // 0.4.
            final int fillColor = ColorUtils.withAlpha(color, 0.2f);
            final int strokeColor = ColorUtils.withAlpha(color, 0.4f);

            MapHelper.drawCircle(map, this.circle, this.location.getLatLng(), kmRad, fillColor, strokeColor);
        }
    }

	private void moveCameraToLocation(GoogleMap map) {
		
		if (this.location != null) {
			
			// Zoom 10 is closer than the 8 used on the alert detail map.
			final float zoom = 10.0f;
			LatLng locationLatLng = this.location.getLatLng();
			CameraPosition cameraPosition = new CameraPosition.Builder().target(locationLatLng).zoom(zoom).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	/**
	 * Does nothing when location is not set, as after the fragment is recreated without arguments.
	 */
	private void addLocationMarker(GoogleMap map) {
		
		if (this.location == null) {
			
			return;
		}
		
		LatLng locationLatLng = this.location.getLatLng();
		String locationName = this.location.getName();
		map.addMarker(new MarkerOptions().position(locationLatLng).title(locationName));
	}

	/**
	 * Always removes the current overlay first, which pauses the refresh task. Only with a
	 * non-null map is a new overlay created and the task started or resumed, so a null map leaves
	 * the task paused.
	 */
	final void addRadarOverlay(GoogleMap map) {
		
		removeRadarOverlay();

        if (map != null) {

            String tileFormat = ResourceCache.getString(R.string.radarBaseLayer);

            this.lightningOverlay = MapLayerManager.getInstance().createOverlay("overlaynone", tileFormat);

            startRefreshTimer();
        }
	}

	private void removeRadarOverlay() {

        stopRefreshTimer();

        if (this.lightningOverlay != null) {

            this.lightningOverlay.clear();
            this.lightningOverlay = null;
        }
	}

    /**
     * Does nothing without an overlay or with the lightning feature off. The controller is built
     * once with the refresh interval from DataLogger. Every call attaches a new strike clusterer
     * and the given overlay, then enables the controller.
     */
    private void addLightningLayer(FrameOverlayLayer lightningOverlay) {

        if (lightningOverlay != null && FeatureManager.getInstance().getLightningEnabled()) {

            if (this.lightningController == null) {
                // Create and initialize if it hasn't been created yet.

                // Initialize.
                final int lightningRefreshIntervalSeconds = DataLogger.getLightningRefreshInterval();

                this.lightningController = new WDTLightningController(getActivity());
                this.lightningController.setRefreshInterval(lightningRefreshIntervalSeconds);
            }

            final WHTLightningStrikeClusterer strikeClusterer = new WHTLightningStrikeClusterer(getActivity());
            this.lightningController.attach(strikeClusterer, lightningOverlay);
            this.lightningController.setEnabled(true);
        }
    }

    private void stopLightningController() {

        if (this.lightningController != null) {

            this.lightningController.setEnabled(false);
        }

        // Dropped after disabling, so the next addLightningLayer builds a fresh controller.
        this.lightningController = null;
    }
}
