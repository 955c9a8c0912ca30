/*
 * Shows one weather alert for one location: title, expiry and body labels, a gesture-free map
 * centred on the location with a marker and an overlay chosen by the alert type, a share button
 * that sends a screenshot, a store preview and an optional text-to-speech toggle. newInstance
 * stores the alert and location and starts loading the alert, and each load callback refreshes the
 * labels if a view exists by then. onActivityCreated wires the buttons, starts the map
 * asynchronously and creates the playback receiver. The map-ready callback then moves the camera,
 * adds the marker and adds the overlay.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.audio.WDTAudioPlaybackService;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.gui.WDTImageToggleButton;
import com.valteno.android.common.gui.WDTTriStateToggleButton;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.store.WDTStorePreviewView;
import com.valteno.android.whitelabel.store.WHTStoreActivity;
import com.wvue.android.hurricane.R;

import unnamed.ActivityNavigator;
import unnamed.BitmapDecoder;
import unnamed.ResourceCache;
import unnamed.StringUtils;

public class AlertDetailFragment extends Fragment {

	private MapView mapView;
    /**
     * Null until the map-ready callback in initMap stores it. addRadarOverlay and requestSnapshot
     * check for null, while moveCameraToAlert and addAlertMarker are called from that callback
     * after it is set.
     */
    GoogleMap map;
    /**
     * Overlay currently shown. removeRadarOverlay clears it and sets the field back to null, so
     * repeated adds never leave two overlays.
     */
    private FrameOverlayLayer radarOverlay;
    private TextView titleLabel;
    private TextView expiryLabel;
    private TextView bodyLabel;
    WDTTriStateToggleButton audioToggle;
    private String audioKey;

	/**
	 * Set by newInstance together with location. registerAlertListener and addRadarOverlay use it
	 * without a null check.
	 */
	WDTAlert alert;
    WDTLocation location;
    private AudioPlaybackReceiver playbackReceiver;

    /**
     * Returns null when location is null, so callers must check the result. The alert must be
     * non-null, because setAlertAndLocation calls load on it straight away.
     */
    public static AlertDetailFragment newInstance(WDTAlert alert, WDTLocation location) {

        AlertDetailFragment alertFragment = null;

        if (location != null) {

            alertFragment = new AlertDetailFragment();
            alertFragment.setAlertAndLocation(alert, location);
        }

        return alertFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_locationalert_detail, container, false);

        this.titleLabel = (TextView) view.findViewById(R.id.alertTitle);
        this.expiryLabel = (TextView) view.findViewById(R.id.alertExpiry);
        this.bodyLabel = (TextView) view.findViewById(R.id.alertBody);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // These setup steps look views up through getView(), which only returns the layout after
        // onCreateView, so they run here rather than in onCreate.
        setupShareButton();
		setupPreview();
        setupAudioToggle();
        initMap(savedInstanceState);

        // Created here, before onResume, because onResume registers it and onPause unregisters it
        // without a null check.
        this.playbackReceiver = new AudioPlaybackReceiver();

        // If the map is not ready yet, this only clears an older overlay; the map-ready callback
        // adds the overlay once map is set. With no alert type it does nothing.
        addRadarOverlay();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// MapView needs the host's lifecycle calls forwarded, including saved state, which initMap
		// hands back to mapView.onCreate.
		this.mapView.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        removeRadarOverlay();
		mapView.onPause();
        playbackReceiver.unregister();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
        playbackReceiver.register();

        // Starts another load on each resume. The load started in newInstance can finish before
        // any view exists, and then updateLabels skips its work, so this later load is what fills
        // the labels once the view is there.
        registerAlertListener();

        addRadarOverlay();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

    private void setAlertAndLocation(WDTAlert alert, WDTLocation location) {

        this.alert = alert;
        this.location = location;

        registerAlertListener();
    }

    private void registerAlertListener() {

        // The callback can arrive at any point in the lifecycle. The view check in updateLabels
        // turns an early or late call into a no-op.
        this.alert.load(new WDTAlert.AlertListener() {
            @Override
            public void onAlertLoaded(WDTAlert alert) {

                onAlertUpdated();
            }
        });
    }

    void onAlertUpdated() {

        updateLabels();
    }

    /**
     * A missing text falls back to a default string and a missing name to an empty title. Nothing
     * is shown while the fragment has no view.
     */
    private void updateLabels() {

        if (this.alert != null && getView() != null) {

            String text = this.alert.getText();

            // Fall back to a default detail text
            if (text == null) {

                text = ResourceCache.getString(R.string.getAlertDetailText);
            }

            String title = this.alert.getName();

            if (title == null) {

                title = "";
            }

            // Same date pattern and "until" prefix as the rows in AlertListFragment, so the expiry
            // reads the same on both screens.
            String date = String.format("until %s", new DateFormatter("M/d/yy h:mm a").format(this.alert.getTimestamp()));

            this.titleLabel.setText(title);
            this.expiryLabel.setText(date);
            this.bodyLabel.setText(text);
            // The content description comes from the alert body, not from the displayed text, so a
            // screen reader gets the body even when the label shows the fallback string.
            this.bodyLabel.setContentDescription(alert.getAlertBody());

            // Also set the title view if the layout has one
            TextView tv = (TextView)getView().findViewById(com.digits.sdk.android.R.id.title);

            if(tv != null)
            {
                tv.setText(title);
            }
        }
    }

	/**
	 * When all alerts are enabled, the preview is hidden and its buy listener cleared. Otherwise
	 * it is shown and its buy button opens the store.
	 */
	private void setupPreview() {

        WDTStorePreviewView previewView = (WDTStorePreviewView)getView().findViewById(R.id.storePreview);

        if (FeatureManager.getInstance().getAllAlertsEnabled()) {

            previewView.setBuyButtonOnClickListener(null);
            previewView.setVisibility(View.GONE);
        }
        else {

            previewView.setVisibility(View.VISIBLE);

            previewView.setBuyButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openStore();
                }
            });
        }
	}

    /**
     * Finds the MapView in the inflated layout and forwards onCreate, so it must run before
     * onResume, onPause, onSaveInstanceState and onDestroy use mapView.
     */
    private void initMap(Bundle savedInstanceState) {

        // Gets the MapView from the XML layout and creates it
        this.mapView = (MapView) getView().findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        // Overlays are later created through this same manager singleton without passing any map,
        // after this view has been attached.
        MapLayerManager.getInstance().attachMapView(mapView, null);

        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                AlertDetailFragment.this.map = googleMap;

                // The Maps classes are initialized before moveCameraToAlert uses
                // CameraUpdateFactory.
                MapsInitializer.initialize(getActivity());
                moveCameraToAlert();
                addAlertMarker();
                // This is the call that adds the overlay when onActivityCreated ran before the map
                // was ready.
                addRadarOverlay();

                // Disable any interaction for the map
                UiSettings mapSettings = map.getUiSettings();

                mapSettings.setScrollGesturesEnabled(false);
                mapSettings.setZoomControlsEnabled(false);
                mapSettings.setZoomGesturesEnabled(false);
                mapSettings.setRotateGesturesEnabled(false);

                // Also hide the map toolbar
                mapSettings.setMapToolbarEnabled(false);
            }
        });
    }

	/**
	 * Centres on the location's coordinates at a fixed zoom of 8. It does not check map, and is
	 * called from the map-ready callback after map is set.
	 */
	final void moveCameraToAlert() {
		
		LatLng alertLatLng = this.location.getLatLng();
		float zoom = 8.0f;
		CameraPosition cameraPosition = new CameraPosition.Builder().target(alertLatLng).zoom(zoom).build();
		this.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * The marker sits on the location and is titled with the location's name, not the alert's.
	 */
	final void addAlertMarker() {
		
		LatLng alertLatLng = this.location.getLatLng();
		String alertName = this.location.getName();
		this.map.addMarker(new MarkerOptions().position(alertLatLng).title(alertName));
	}

	/**
	 * Does nothing when the alert has no type, not even removing an older overlay. Otherwise it
	 * first removes the current overlay and then creates a new one only if the map exists. The
	 * calls from onActivityCreated, onResume and the map callback therefore leave at most one
	 * overlay.
	 */
	final void addRadarOverlay() {
		
		if (this.alert.getType() != null) {

            removeRadarOverlay();

            if (this.map != null) {

                String tileFormat = ResourceCache.getString(R.string.radarBaseLayer);

                this.radarOverlay = MapLayerManager.getInstance().createAlertOverlay(this.alert.getType(), tileFormat);
            }
		}
	}

    private void removeRadarOverlay() {

        if (this.radarOverlay != null) {

            this.radarOverlay.clear();
            this.radarOverlay = null;
        }
    }

	/**
	 * Does nothing before the map is ready. Once the map has loaded, it takes a map snapshot and
	 * captures the whole fragment view into a bitmap. It then draws the map image over that bitmap
	 * at the MapView's left and top within its parent, and hands the result to the share helper
	 * with a subject and body text.
	 */
	final void requestSnapshot() {
		
		if (this.map != null) {
			
			this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					
					AlertDetailFragment.this.map.snapshot(new GoogleMap.SnapshotReadyCallback() {
						
						@Override
						public void onSnapshotReady(Bitmap mapBitmap) {

                            Bitmap bitmap = BitmapDecoder.captureView(AlertDetailFragment.this.getView());
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();

                            canvas.drawBitmap(mapBitmap, mapView.getLeft(), mapView.getTop(), paint);

							// Generate text body
                            String bodyText = "Alert";

                            // The body stays "Alert" unless both timestamp and name are present.
                            // With a name of Flood Warning and a location named Springfield it
                            // becomes "Flood Warning for Springfield until " plus the date, whose
                            // pattern here adds a four-digit year and a time zone.
                            if (AlertDetailFragment.this.alert.getTimestamp() != null && AlertDetailFragment.this.alert.getName() != null) {

                                DateFormatter df = new DateFormatter("M/d/yyyy h:mm a z");
                                String date = df.format(AlertDetailFragment.this.alert.getTimestamp());
                                bodyText = String.format("%s for %s until %s", AlertDetailFragment.this.alert.getName(), AlertDetailFragment.this.location.getName(), date);
                            }

                            String emailTitle = String.format("%s screenshot", WDTBaseApplication.getInstance().getAppLabel());

                            BitmapDecoder.shareBitmap(getActivity(), bitmap, emailTitle, bodyText);

                            // Only the map snapshot is recycled here. The composed bitmap is
                            // passed to shareBitmap and not recycled in this method.
                            mapBitmap.recycle();
						}
					});
				}
			});
		}
	}

	final void openStore() {
		
		ActivityNavigator.startActivity(getActivity(), WHTStoreActivity.class, null, 131072);
	}

    private void setupShareButton() {

        View view = getView().findViewById(R.id.shareButton);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                requestSnapshot();
            }
        });
    }

    /**
     * With alert audio off, the toggle is hidden and its click listener cleared. With it on,
     * toggle changes are passed to onAudioToggled.
     */
    private void setupAudioToggle() {

        final boolean enabled = FeatureManager.getInstance().getAlertAudioEnabled();

        this.audioToggle = (WDTTriStateToggleButton)getView().findViewById(R.id.playAlertAudio);

        this.audioToggle.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (enabled) {

            this.audioToggle.setOnCheckedChangeListener(new WDTImageToggleButton.OnToggleListener() {
                @Override
                public void onToggle(WDTImageToggleButton v, boolean isChecked) {

                    onAudioToggled(v, isChecked);
                }
            });
        }
        else {

            this.audioToggle.setOnClickListener(null);
        }
    }

    /**
     * Nothing happens without an alert. Turning on speaks the alert body under a key of type and
     * id joined by an underscore; for example, type FLOOD and id 42 give FLOOD_42. A blank body
     * starts no speech and leaves audioKey unchanged, and turning off cancels under the last key
     * stored.
     */
    private void onAudioToggled(WDTImageToggleButton v, boolean isChecked) {

        if (this.alert != null) {

            if (isChecked) {

                final String alertBody = this.alert.getAlertBody();

                if (StringUtils.isNotBlank(alertBody)) {

                    this.audioKey = String.format("%s_%s", this.alert.getType(), this.alert.getAlertId());

                    TtsSpeaker.getInstance().speak(alertBody, this.audioKey, new TtsSpeaker.SpeechCompletionCallback() {

                        @Override
                        public void onSpeechCompleted(String utteranceId) {

                            AlertDetailFragment.this.audioToggle.setPressed(false);
                        }
                    });
                }
            }
            else {

                // Stop the speech started under the same key.
                TtsSpeaker.getInstance().cancel(this.audioKey);
            }
        }
    }

    /**
     * Listens through the in-process local broadcast manager for the playback service's buffer and
     * seek-progress actions and updates audioToggle from them. onResume registers it and onPause
     * unregisters it.
     */
    class AudioPlaybackReceiver extends BroadcastReceiver {

        public void register() {

            IntentFilter intentFilter = new IntentFilter(WDTAudioPlaybackService.broadcastBufferAction);
            intentFilter.addAction(WDTAudioPlaybackService.seekProgressAction);

            // Register and unregister both obtain the manager from the same application object, so
            // they act on the same instance.
            LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).registerReceiver(this, intentFilter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action.equals(WDTAudioPlaybackService.broadcastBufferAction)) {

                handlePlaybackState(intent);
            }
            else if (action.equals(WDTAudioPlaybackService.seekProgressAction)) {

                handlePlaybackComplete(intent);
            }
        }

        private void handlePlaybackState(Intent intent) {

            // A missing intent or extra counts as 1, which hides buffering. 0 shows buffering, and
            // other values (2 completed, 3 error) stop the toggle.
            int playbackStatus = 1;

            if (intent != null) {

                playbackStatus = intent.getIntExtra("data", 1);
            }

            switch (playbackStatus) {

                case 0:

                    audioToggle.showBuffering();
                    break;

                case 1:

                    audioToggle.hideBuffering();
                    break;

                default:
                    audioToggle.setStopped();
                    break;
            }
        }

        private void handlePlaybackComplete(Intent intent) { }
    }
}
