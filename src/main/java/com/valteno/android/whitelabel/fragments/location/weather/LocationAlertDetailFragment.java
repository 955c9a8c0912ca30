/*
 * Shows one custom alert in detail: title, expiry and body text, an embedded Google map with the
 * user's location, a radar overlay for the alert type and polygon or marker overlays of related
 * alerts, plus share, store and spoken-audio controls. onActivityCreated wires the buttons and
 * starts the asynchronous map load. MapReadyCallback then stores the map and runs the camera,
 * marker, radar and overlay methods defined here. The small listener classes in this package hold
 * this fragment and use its package-visible fields. The MapView receives the fragment's lifecycle
 * calls, and an AudioReceiver follows playback broadcasts between onResume and onPause.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.audio.WDTAudioPlaybackService;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.gui.WDTImageToggleButton;
import com.valteno.android.common.gui.WDTTriStateToggleButton;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;
import com.valteno.android.whitelabel.managers.ConfigHelper;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.store.WDTStorePreviewView;
import com.valteno.android.whitelabel.store.WHTStoreFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import unnamed.AlertEvent;
import unnamed.AlertMapUtils;
import unnamed.AppLogger;
import unnamed.ResourceCache;
import unnamed.StringUtils;

public class LocationAlertDetailFragment extends Fragment {

    /**
     * May be null; the camera then starts at a fixed fallback coordinate and no location marker is
     * added.
     */
    WDTLocation userLocation;

    WDTCustomAlert alert;
    MapView mapView;
    /**
     * Null until MapReadyCallback assigns it.
     */
    GoogleMap map;
    private FrameOverlayLayer radarOverlay;
    /**
     * Package-visible so AudioCompleteListener can release its pressed state.
     */
    WDTTriStateToggleButton audioToggle;
    private AudioReceiver receiver;
    /**
     * Key of the most recently started utterance, used later to cancel it.
     */
    private String audioKey;
    private TextView titleView;
    private TextView expiryView;
    private TextView bodyView;

    /**
     * Filled by OverlaysLoadedCallback and emptied by clearOverlays; markerAlerts maps each added
     * marker to its AlertEvent.
     */
    List<Polygon> polygons;
    List<Marker> markers;
    HashMap<Marker, AlertEvent> markerAlerts;

    private String contentDescription = "";

    /**
     * Static factory that stores the alert and location directly in fields before the fragment is
     * attached.
     */
    public static LocationAlertDetailFragment newInstance(WDTCustomAlert alert, WDTLocation location) {
        final LocationAlertDetailFragment f = new LocationAlertDetailFragment();
        f.setAlertAndLocation(alert, location);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_locationalert_detail, container, false);

        titleView = (TextView) view.findViewById(R.id.alertTitle);
        expiryView = (TextView) view.findViewById(R.id.alertExpiry);
        bodyView = (TextView) view.findViewById(R.id.alertBody);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup runs here rather than in onCreateView because every step looks up views through
        // getView().
        super.onActivityCreated(savedInstanceState);

        setupShareButton();
        setupStorePreview();
        setupAudioToggle();
        setupMap(savedInstanceState);

        // Created here but registered only in onResume.
        receiver = new AudioReceiver();

        // If the map is not ready yet, this call only clears an old overlay; MapReadyCallback
        // calls updateRadarLayer again once the map exists.
        updateRadarLayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same bundle is passed to mapView.onCreate in setupMap, which lets the MapView
        // restore its state.
        mapView.onSaveInstanceState(outState);
    }

    private void setAlertAndLocation(WDTCustomAlert alert, WDTLocation location) {
        this.alert = alert;
        this.userLocation = location;
    }

    /**
     * With all alerts enabled, the preview is hidden and its buy listener cleared; otherwise the
     * preview is shown and its buy button opens the store.
     */
    private void setupStorePreview() {
        final WDTStorePreviewView storePreview = (WDTStorePreviewView) getView().findViewById(R.id.storePreview);
        if (FeatureManager.getInstance().getAllAlertsEnabled()) {
            // Hide and clear store preview view
            storePreview.setBuyButtonOnClickListener(null);
            storePreview.setVisibility(View.GONE);
        } else {
            // Show store preview view
            storePreview.setVisibility(View.VISIBLE);
            storePreview.setBuyButtonOnClickListener(new BuyClickListener(this));
        }
    }

    /**
     * Setup the google map view
     * @param savedInstanceState Instance bundle
     */
    private void setupMap(Bundle savedInstanceState) {
        // Gets the MapView from the XML layout and creates it
        mapView = (MapView) getView().findViewById(R.id.mapView);
        // The MapView must receive onCreate before the map can be requested from it.
        mapView.onCreate(savedInstanceState);
        MapLayerManager.getInstance().attachMapView(mapView, null);

        // The map arrives asynchronously in MapReadyCallback, which sets map and calls the update
        // methods below.
        mapView.getMapAsync(new MapReadyCallback(this));
    }

    /**
     * Move the map camera to the center of the alert, or to the user location
     * when there is no alert.
     */
    final void updateCamera() {
        // Starts from the user location or a fixed fallback coordinate. An alert replaces that
        // with the center of its bounds, and BoundsCameraListener fits the full bounds after this
        // first move.
        LatLng target = (userLocation != null) ? userLocation.getLatLng() : new LatLng(35, -98.6);
        if (alert != null) {
            final LatLngBounds bounds = alert.toLatLngBounds();
            target = bounds.getCenter();
            map.setOnCameraChangeListener(new BoundsCameraListener(this, bounds));
        }
        // Zoom 8 sets only the first view; when there is an alert, the later bounds fit replaces
        // it.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(8).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Add marker to the user location
     */
    final void addLocationMarker() {
        if (userLocation != null) {
            LatLng loc = userLocation.getLatLng();
            String text = userLocation.getName();
            // The location name becomes the marker's info-window title.
            map.addMarker(new MarkerOptions().position(loc).title(text));
        }
    }

    /**
     * Update the radar layer on the map
     */
    final void updateRadarLayer() {

        // alert is read without a null check, so it must be set through newInstance before
        // onActivityCreated. A null type leaves any existing overlay in place.
        if (alert.getType() != null) {

            // The old overlay is cleared first, so repeated calls from onResume and
            // MapReadyCallback replace it instead of stacking overlays.
            removeRadarLayer();

            if (map != null) {
                final String baseLayer = ResourceCache.getString(R.string.radarBaseLayer);
                // Nothing is created until the map exists.
                radarOverlay = MapLayerManager.getInstance().createAlertOverlay(alert.getType(), baseLayer);
            }
        }
    }

    private void removeRadarLayer() {
        // Nulling the field makes a second call do nothing.
        if (radarOverlay != null) {
            radarOverlay.clear();
            radarOverlay = null;
        }
    }

    /**
     * The snapshot waits for the map to finish loading; MapLoadedCallback then takes it and
     * SnapshotCallback merges it into a shared screenshot. If the map is not ready, a share tap
     * does nothing.
     */
    final void takeSnapshotWhenLoaded() {
        if (map != null) {
            map.setOnMapLoadedCallback(new MapLoadedCallback(this));
        }
    }

    /**
     * Adds the store over fullScreenLayout and hides this fragment in one back-stack entry, so
     * Back shows this view again. The four animations are for enter, exit, pop enter and pop exit.
     */
    final void showStore() {
        // Create store
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final Fragment storeFragment = new WHTStoreFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout, storeFragment)
                .hide(this)
                .addToBackStack(null)
                .commit();
    }

    /**
     * We need to take a screenshot of the alert detail view and the map embedded in the detail view
     *
     */
    private void setupShareButton()
    {
        // Tapping share starts the snapshot chain through takeSnapshotWhenLoaded.
        final View shareButton = getView().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    private void setupAudioToggle() {

        // The feature flag decides both whether the toggle is visible and whether its changes
        // reach toggleAudio.
        boolean enabled = FeatureManager.getInstance().getAlertAudioEnabled();

        audioToggle = (WDTTriStateToggleButton) getView().findViewById(R.id.playAlertAudio);
        audioToggle.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            audioToggle.setOnCheckedChangeListener(new AudioToggleListener(this));
        } else {
            audioToggle.setOnClickListener(null);
        }

    }

    /**
     * Playing speaks the alert text under a key made of type and id joined by an underscore, so
     * type X and id 7 give X_7; empty text speaks nothing. Stopping cancels the utterance by the
     * stored key.
     */
    void toggleAudio(WDTImageToggleButton button, boolean playing) {
        if (alert != null) {
            if (playing) {
                final String text = alert.getText();
                if (StringUtils.isNotEmpty(text)) {
                    audioKey = String.format("%s_%s", alert.getType(), alert.getAlertId());
                    TtsSpeaker.getInstance().speak(text, audioKey, new AudioCompleteListener(this));
                }
            } else {
                TtsSpeaker.getInstance().cancel(audioKey);
            }
        }
    }

    /***************************************
     *
     * Lifecycle methods
     *
     ***************************************/

    @Override
    public void onPause() {
        super.onPause();
        // Teardown mirrors onResume: the overlay is removed, the MapView paused and the receiver
        // unregistered. onResume rebuilds the overlay.
        removeRadarLayer();
        mapView.onPause();
        receiver.unregister();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Registered only while resumed, matching the unregister call in onPause.
        receiver.register();
        // The text views are filled here, on each resume, not in onCreateView.
        refreshDetails();
        updateRadarLayer();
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

    /***************************************
     *
     * Update methods
     *
     ***************************************/

    private void refreshDetails() {
        this.updateDetailViews();
    }

    /**
     * Adds polygons and markers for any overlapping alerts or watches that may be present to the
     * alert map.
     */
    final void updateOpsOverlays() {
        // Runs only when polygon alerts are enabled. The map is passed through a weak reference,
        // so OverlaysLoadedCallback draws nothing if the map is gone by the time data arrives.
        if (FeatureManager.getInstance().getPolygonAlertsEnabled()) {
            // For other ops alerts, start listening for the parse
            AppLogger.debug("Map: Update Ops Overlays");
            final WeakReference<GoogleMap> mapRef = new WeakReference<>(map);
            AlertMapUtils.registerAlertMapListener(ConfigHelper.getPolygonAlertOwner(),
                    new OverlaysLoadedCallback(this, mapRef));
        }
    }

    /** Removes the current marker/polygon overlays. */
    final void clearOverlays() {
        // Each shape is removed from the map before its list is emptied, so the lists can be
        // reused by the next load; null lists mean nothing has been drawn yet.
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        if (polygons != null) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
        if (markerAlerts != null) {
            markerAlerts.clear();
        }
    }

    private void updateDetailViews() {

        // Skipped until both an alert and the inflated title view exist.
        if (alert != null && titleView != null) {
            final String title = StringUtils.formatText(alert.getDisplayName());
            final String body;
            // Without text, the body falls back to a resource string; otherwise it is the subject,
            // two newlines, then the text.
            if (alert.getText() == null) {
                body = ResourceCache.getString(R.string.getAlertDetailText);
            } else {
                body = String.format("%s%s%s%s", alert.getSubject(), StringUtils.newline , StringUtils.newline, alert.getText());
            }
            final String expiry = String.format("until %s", new DateFormatter("M/d/yy h:mm a").format(alert.getTimestamp()));

            titleView.setText(title);
            expiryView.setText(expiry);

            bodyView.setText(body);
            bodyView.setContentDescription(contentDescription);

            // Runs after setText because it turns web addresses in the current body text into
            // tappable links.
            Linkify.addLinks(bodyView, Linkify.WEB_URLS);

            // Update title bar text
            final TextView titleBarText = (TextView) getView().findViewById(com.digits.sdk.android.R.id.title);
            // The title bar view is looked up by an id from another library's R class and may be
            // absent from this view, so it is checked for null.
            if(titleBarText != null) {
                titleBarText.setText(title);
            }
        }
    }

    /**
     * Receiver which listens for audio playback events
     */
    class AudioReceiver extends BroadcastReceiver {

        public AudioReceiver() {
        }

        /**
         * Listens through the in-process LocalBroadcastManager for the buffer-state and
         * seek-progress actions.
         */
        public void register() {
            IntentFilter intentFilter = new IntentFilter(WDTAudioPlaybackService.broadcastBufferAction);
            intentFilter.addAction(WDTAudioPlaybackService.seekProgressAction);
            LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).registerReceiver(this, intentFilter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the two actions registered in register arrive here.
            if (action.equals(WDTAudioPlaybackService.broadcastBufferAction)) {
                handleAudioState(intent);
            } else if (action.equals(WDTAudioPlaybackService.seekProgressAction)) {
                handleStop(intent);
            }
        }

        private void handleAudioState(Intent intent) {
            // A null intent or missing "data" extra counts as 1 (playing). 0 means buffering; other
            // values (2 completed, 3 error) mean stopped.
            final int state = (intent != null) ? intent.getIntExtra("data", 1) : 1;
            switch (state) {
                case 0:
                    audioToggle.showBuffering();
                    break;
                case 1:
                    audioToggle.setPlaying();
                    break;
                default:
                    audioToggle.setStopped();
                    break;
            }
        }

        private void handleStop(Intent intent) {
        }
    }
}
