/*
 * Hosts a Google MapView inside this fragment's layout and layers weather frames, location markers
 * and report controllers on it. onActivityCreated builds the MapView and asks for the map through
 * MapReadyCallback, which leads to MapLoadedCallback; once the map has a visible region, that
 * callback calls refreshOverlays and updateOpsOverlays. refreshOverlays rebuilds the frame overlay
 * and syncs the social, storm and lightning controllers with their SharedPrefs flags. It then
 * starts two timers: one re-runs refreshOverlays every two minutes and the other runs
 * updateOpsOverlays every minute. Widget callbacks save each setting to SharedPrefs and then push
 * it to the overlay or controllers, and almost every step checks that map is not null.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.VisibleRegion;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.gui.WDTImageToggleButton;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.maps.lightning.WDTLightningController;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;
import com.valteno.android.googlemapslib.OverlayListener;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.location.weather.WHTCustomAlertDetailActivity;
import com.valteno.android.whitelabel.fragments.map.controllers.SocialWeatherMapController;
import com.valteno.android.whitelabel.fragments.map.controllers.StormReportMapController;
import com.valteno.android.whitelabel.fragments.map.controllers.WHTLightningStrikeClusterer;
import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.valteno.android.whitelabel.fragments.mediaViewer.WHTMediaViewerFragment;
import com.valteno.android.whitelabel.fragments.social.WHTSocialWeatherActivity;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.managers.ConfigHelper;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AlertEvent;
import unnamed.AlertMapUtils;
import unnamed.AppLogger;
import unnamed.BaseMediaFragment;
import unnamed.DataLogger;
import unnamed.JsonUtils;
import com.google.gson.JsonObject;
import unnamed.MediaFeedLoader;
import unnamed.MediaItem;
import unnamed.MediaItemProvider;
import unnamed.ParamMap;
import unnamed.PeriodicTask;
import unnamed.ResourceCache;
import unnamed.ScreenUtils;
import unnamed.SharedPrefs;
import unnamed.Constants;

/**
 * Map screen base class. The map is created only after the view exists. It is released whenever
 * the fragment is hidden, and on release the camera and overlay product are saved to SharedPrefs
 * so the next map resumes there. Subclasses supply the layout through getLayoutId.
 */
public abstract class BaseMapFragment extends BaseMediaFragment
    implements DialogInterface.OnDismissListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, GoogleMap.OnCameraChangeListener,
        GoogleMap.OnInfoWindowClickListener, WDTImageToggleButton.OnToggleListener,
        OverlayListener {

    /**
     * Set by MapReadyCallback and nulled by releaseMap, so any code running between a hide and the
     * next map-ready callback must expect null.
     */
    protected GoogleMap map;
    protected MapView mapView;
    /**
     * Flipped by onToggle and passed to the overlay as its compose-frames flag.
     */
    protected boolean animating;
    protected TextView timeStampView;
    /**
     * Starts at 0.5 in onActivityCreated; the seek bar stores the inverse of its progress here.
     */
    protected float opacity;
    /**
     * updateOpsOverlays acts only when this equals "wxopshazards"; releaseMap saves it under
     * "mapSevereOvlyProduct".
     */
    protected String overlayProduct;
    /**
     * Restored from "iMapBaseLayer" with the radar layer as fallback, and saved again whenever the
     * weather-layer radio group changes.
     */
    protected String baseLayer;
    protected String productId;
    /**
     * Null whenever overlays are stopped; onCameraChange treats null as a cue to rebuild through
     * refreshOverlays.
     */
    protected FrameOverlayLayer overlay;
    private ProgressBar progressBar;

    private WDTLightningController lightningController;
    private PeriodicTask reloadTimer;
    private PeriodicTask opsTimer;
    /**
     * A center requested by centerOnLocation while no map exists; computeCameraPosition uses it
     * once and then clears it.
     */
    private LatLng pendingCenter;
    /**
     * centerLat, centerLon and zoomLevel come from the "defaultMapRegion" config, and 0 means not
     * configured.
     */
    private double centerLat;
    private double centerLon;
    private float zoomLevel;
    /**
     * True only when the config asks for it and both coordinates are non-zero; it makes
     * computeCameraPosition ignore the saved camera.
     */
    private boolean alwaysUseRegion;
    private boolean socialReportsEnabled;
    private MediaFeedLoader mediaFeed;
    private SocialWeatherMapController socialController;
    private StormReportMapController stormController;
    /**
     * Markers and polygons that clearOverlays removes from the map; annotations maps a marker to
     * its alert so onInfoWindowClick can find the matching entry in customAlerts.
     */
    List<Polygon> polygons;
    List<Marker> markers;
    HashMap<Marker, AlertEvent> annotations;
    ArrayList<WDTCustomAlert> customAlerts;
    /**
     * Reload every two minutes and ops update every minute; defaultZoom is the zoom used for a
     * pending or requested location center.
     */
    private final long reloadIntervalMs = Constants.millisPerMinute * 2;
    private final long opsIntervalMs = Constants.millisPerMinute * 1;
    private final float defaultZoom = 3.0f;

    /**
     * Created once per fragment; startTimers hands reloadTask and opsTask to their PeriodicTask
     * the first time each timer is needed.
     */
    private Runnable reloadTask = new ReloadRunnable(this);
    private Runnable cameraTask = new MediaCheckRunnable(this);
    private Runnable opsTask = new OpsUpdateRunnable(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so productId, region and socialReportsEnabled are set before
        // configureHeader runs in onActivityCreated.
        readArguments();
        View view = inflater.inflate(getLayoutId(), container, false);

        // Either view may be absent from a subclass layout; later uses check for null.
        timeStampView = (TextView) view.findViewById(R.id.timeStamp);
        progressBar = (ProgressBar) view.findViewById(R.id.animationProgress);
        return view;
    }

    @Override
    public String getMediaKey() {
        return "Map";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: the header reads socialReportsEnabled, and createMapOptions computes
        // the first camera while map is still null, so nothing is moved yet.
        super.onActivityCreated(savedInstanceState);
        configureHeader();
        GoogleMapOptions options = createMapOptions();
        mapView = new MapView(getActivity(), options);
        ViewGroup vg = (ViewGroup) getView();
        // Index 0 places the map beneath the layout's other children so the toolbar, legends and
        // timestamp draw on top of it.
        vg.addView(mapView, 0);
        // MapView requires onCreate before the lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);
        animating = false;
        opacity = 0.5f;
        overlayProduct = "overlaynone";
        baseLayer = SharedPrefs.getString("iMapBaseLayer", ResourceCache.getString(R.string.radarBaseLayer));
        // Needs getView, which exists only after onCreateView, and must precede the map request so
        // the buttons are wired first.
        setupToggleButtons();
        loadMapIfReady();
    }

    protected void configureHeader() {
        // The header bar belongs to the activity, so it is cleared and rebuilt here each time this
        // fragment is created or shown again.
        WHTMainActivity parent = (WHTMainActivity) getActivity();
        WHTHeaderBar headerBar = parent.getHeaderBar();
        if(headerBar != null) {
            headerBar.clearItems();
            headerBar.setTitle(ResourceCache.getString(R.string.mapsTitle));

            if(socialReportsEnabled) {
                ImageView btnSocialReport = new ImageView(parent);
                btnSocialReport.setAdjustViewBounds(true);
                btnSocialReport.setImageResource(com.valteno.android.whitelabel.R.drawable.interface_report_weather);
                // A 35dp square icon with a 5px right margin; the button opens the social report
                // screen.
                int dimension = (int) ScreenUtils.dpToPx(35.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);
                params.rightMargin = 5;
                btnSocialReport.setLayoutParams(params);
                headerBar.addItem(btnSocialReport);
                btnSocialReport.setOnClickListener(new SocialReportClickListener(this));
            }
        }
    }

    /**
     * Does nothing when mediaConfig is null, which leaves all region fields at 0 and lets
     * computeCameraPosition fall back to its own defaults.
     */
    public void readArguments() {
        if(mediaConfig != null) {
            productId = mediaConfig.getString("productId");
            socialReportsEnabled = mediaConfig.getBooleanOr("allowSocialReports", false);
            ParamMap params = mediaConfig.getParams("defaultMapRegion");
            centerLat = params != null ? params.getDouble("latitude") : 0;
            centerLon = params != null ? params.getDouble("longitude") : 0;
            // A missing or zero zoom becomes 11, so after this runs zoomLevel is never 0.
            zoomLevel = params != null && params.getFloat("zoomLevel") != 0 ? params.getFloat("zoomLevel") : 11.0f;
            boolean alwaysUse = params != null ? params.getBooleanOr("alwaysUse", false) : false;
            // For example, latitude 40.7, longitude -74.0 and alwaysUse true gives true, but a
            // latitude of exactly 0 gives false even with alwaysUse set.
            alwaysUseRegion = params != null && alwaysUse && centerLat != 0 && centerLon != 0;

            // Get existing feed if it exists
            getMediaFeed();
        }
    }

    /**
     * Created lazily from the "cellJournalistFeed" object of the media data and cached; if that
     * object is missing, null is returned and creation is tried again on the next call.
     */
    private MediaFeedLoader getMediaFeed() {
        if (mediaFeed == null) {
            JsonObject data = getMediaData();
            if (data != null) {
                JsonObject cellJournalist = JsonUtils.getJsonObject(data, "cellJournalistFeed");
                if (cellJournalist != null) {
                    mediaFeed = (MediaFeedLoader) MediaProvider.createCjAccount(cellJournalist);
                }
            }
        }
        return mediaFeed;
    }

    @Override
    public void assignMediaConfig(ParamMap config) {
        super.assignMediaConfig(config);
        productId = config.getString("productId");
        ParamMap params = config.getParams("defaultMapRegion");
        centerLat = params != null ? params.getDouble("latitude") : 0;
        centerLon = params != null ? params.getDouble("longitude") : 0;
        zoomLevel = params != null && params.getFloat("zoomLevel") != 0 ? params.getFloat("zoomLevel") : 11.0f;
        boolean alwaysUse = params != null ? params.getBooleanOr("alwaysUse", false) : false;
        alwaysUseRegion = params != null && alwaysUse && centerLat != 0 && centerLon != 0;
    }

    public boolean hasMediaFeed() {
        return getMediaFeed() != null;
    }

    /**
     * mapView exists only after onActivityCreated, so earlier calls do nothing.
     */
    private void loadMapIfReady() {
        if(mapView != null) {
            requestMapAsync();
        }
    }

    private void releaseMap() {
        if(mapView != null) {
            if(map != null) {
                // Stops the overlay and pauses the timers before the listeners are detached, so no
                // reload or camera callback reaches the old map.
                stopOverlay();
                map.setOnCameraChangeListener(null);
                map.setOnMapLoadedCallback(null);

                // Only clears the pressed look of the animate button; the animating flag itself is
                // kept.
                if(animating) {
                    View view = getView();
                    if(view != null) {
                        WDTImageToggleButton toggle = (WDTImageToggleButton) view.findViewById(R.id.animateButton);
                        toggle.setPressed(false);
                    }
                }
                // These keys are what computeCameraPosition reads back as the saved camera.
                CameraPosition cp = map.getCameraPosition();
                LatLng center = cp.target;
                SharedPrefs.putDouble(center.latitude,"mapCenterLatv2");
                SharedPrefs.putDouble(center.longitude,"mapCenterLonv2");
                SharedPrefs.putFloat(cp.zoom,"mapZoomv2");
            }
            // Saved even when the map never became ready; apply commits the batched writes.
            SharedPrefs.putString(overlayProduct,"mapSevereOvlyProduct");
            SharedPrefs.apply();

            // mapView is kept so that loadMapIfReady can request a map again when the fragment is
            // shown.
            map = null;
        }
    }

    protected void createOverlay() {
        // Each call creates a new layer for the current product and base layer with six frames,
        // composing them only while animating.
        overlay = MapLayerManager.getInstance().createOverlay(overlayProduct, baseLayer);
        overlay.setFrameCount(6);
        overlay.setComposeFrames(animating);
        overlay.setOpacity(opacity);
    }

    private void requestMapAsync() {
        if(mapView != null) {
            // The callback stores the map in this fragment and leads on to MapLoadedCallback.
            mapView.getMapAsync(new MapReadyCallback(this));
        }
    }

    protected GoogleMapOptions createMapOptions() {
        GoogleMapOptions options = new GoogleMapOptions();
        // When called from onActivityCreated the map is null, so this only builds the position and
        // also uses up any pendingCenter.
        CameraPosition position = computeCameraPosition(map);
        options.camera(position);
        options.tiltGesturesEnabled(false);
        options.zoomControlsEnabled(false);
        options.rotateGesturesEnabled(false);
        options.mapToolbarEnabled(false);
        return options;
    }

    /**
     * Chooses the camera in this order: config region if alwaysUseRegion; else the saved camera if
     * usable; else config center and zoom, falling back to pendingCenter or the fixed default
     * coordinates. With map non-null the camera is moved as well.
     */
    protected CameraPosition computeCameraPosition(GoogleMap map) {
        double lat, lon;
        float zoom;
        double defaultLat = 35.3331;
        double defaultLon = -97.2778;
        double centerLat = this.centerLat;
        double centerLon = this.centerLon;
        float defaultZoom;

        // Get last saved center/zoom
        double mapCenterLatv2 = SharedPrefs.getDouble("mapCenterLatv2");
        double mapCenterLonv2 = SharedPrefs.getDouble("mapCenterLonv2");
        float mapZoomv2 = SharedPrefs.getFloat("mapZoomv2");
        // The saved camera counts only if the key exists and neither saved coordinate equals the
        // fixed default, so a center saved exactly at the default is ignored.
        boolean useSaved = !alwaysUseRegion && pendingCenter == null && SharedPrefs.contains("mapCenterLatv2") && (mapCenterLatv2 != defaultLat && mapCenterLonv2 != defaultLon);
        // A pending center replaces the fixed fallback with zoom 3; otherwise the fallback zoom is
        // the saved zoom.
        if(pendingCenter != null)
        {
            defaultLat = pendingCenter.latitude;
            defaultLon = pendingCenter.longitude;
            defaultZoom = this.defaultZoom;
        } else {
            defaultZoom = SharedPrefs.getFloat("mapZoomv2");
        }
        // A configured center still wins over pendingCenter. With no region configured, centerLat
        // is 0 and zoomLevel is 11, so a pending center of 40, -105 gives target 40, -105 at zoom
        // 11; zoom 3 applies only when zoomLevel was never set.
        lat = centerLat != 0 ? centerLat : defaultLat;
        lon = centerLon != 0 ? centerLon : defaultLon;
        zoom = this.zoomLevel != 0 ? this.zoomLevel : defaultZoom;
        if(!alwaysUseRegion) {
            if (useSaved) {
                lat = mapCenterLatv2;
                lon = mapCenterLonv2;
                zoom = mapZoomv2;
            } else {
                lat = centerLat != 0 ? centerLat : defaultLat;
                lon = centerLon != 0 ? centerLon : defaultLon;
                zoom = this.zoomLevel != 0 ? this.zoomLevel : defaultZoom;
            }
        }
        LatLng position = new LatLng(lat, lon);
        CameraPosition cp = new CameraPosition.Builder().target(position).zoom(zoom).build();
        // pendingCenter is consumed here, so a later call falls back to the saved or default
        // camera.
        pendingCenter = null;
        if(map != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
        return cp;
    }

    protected void addLocationMarkers(GoogleMap map) {
        if(map == null) {
            return;
        }
        // Adds one marker per stored location, titled with its name; these are not kept in
        // markers, so clearOverlays leaves them on the map.
        ArrayList<WDTLocation> locList = LocationManager.getInstance().getAllLocations();
        if(locList != null && locList.size() > 0) {
            Iterator<WDTLocation> iterator = locList.iterator();
            while(iterator.hasNext()) {
                WDTLocation location = iterator.next();
                LatLng latLng = location.getLatLng();
                String name = location.getName();
                MarkerOptions options = new MarkerOptions();
                options.position(latLng).title(name);
                map.addMarker(options);
            }
        }
    }

    /**
     * Brings the three controllers into line with their SharedPrefs flags; it is called from
     * refreshOverlays and after each checkbox change.
     */
    private void updateOverlayControllers() {
        if(map == null) {
            return;
        }
        // Social weather reports
        boolean showSocialReports = SharedPrefs.getBoolean("showSocialWeatherReports");
        if(showSocialReports) {
            MediaFeedLoader mediaFeed = getMediaFeed();
            // Social reports also need a media feed; the controller is made once and kept while
            // the flag stays on, then deactivated and dropped when it turns off.
            if(mediaFeed != null && socialController == null) {
                socialController = new SocialWeatherMapController(getActivity(), this);
                socialController.onMapReady(map);
                socialController.setDataSource(mediaFeed);
                socialController.setActive(showSocialReports);
            }
        } else {
            if(socialController != null) {
                socialController.setActive(showSocialReports);
            }
            socialController = null;
        }

        // Storm Reports
        boolean showStormReports = SharedPrefs.getBoolean("showStormReports");
        if(showStormReports) {
            if(stormController == null) {
                stormController = new StormReportMapController(getActivity());
                stormController.onMapReady(map);
                stormController.setActive(showStormReports);
            }
        } else {
            if(stormController != null) {
                stormController.setActive(showStormReports);
            }
            stormController = null;
        }

        // Lightning Overlay
        WHTLightningStrikeClusterer clusterer;
        boolean showLightning = SharedPrefs.getBoolean("showLightning");
        boolean lightningEnabled = FeatureManager.getInstance().getLightningEnabled();
        // Lightning needs both the user flag and the feature flag; the controller is kept across
        // calls.
        if (showLightning && lightningEnabled) {
            if(lightningController == null) {
                int refreshInterval = DataLogger.getLightningRefreshInterval();
                lightningController = new WDTLightningController(getActivity());
                lightningController.setRefreshInterval(refreshInterval);
            }

            // A new clusterer is attached on each call because refreshOverlays replaces the
            // overlay, and the controller must follow the current one.
            clusterer = new WHTLightningStrikeClusterer(getActivity());
            lightningController.attach(clusterer, overlay);
            lightningController.setEnabled(showLightning);
        }
        else {
            if (lightningController != null) {
                lightningController.setEnabled(showLightning);
            }
            lightningController = null;
        }

        // Registered here so marker taps reach onInfoWindowClick once a map exists.
        map.setOnInfoWindowClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These overrides forward the lifecycle events to the MapView, as the MapView API
        // requires.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are paused before the MapView is destroyed so no reload runs against a destroyed
        // map.
        stopTimers();
        mapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding saves the camera and drops the map; showing rebuilds the header and requests a
        // map again.
        if(hidden) {
            releaseMap();
        } else {
            configureHeader();
            loadMapIfReady();
        }
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        // Lightning tiles are the only cache trimmed here besides the MapView's own.
        if(lightningController != null) {
            lightningController.pruneTiles();
        }
    }

    /**
     * Subclass hook; MapLoadedCallback applies this value as the map's bottom padding.
     */
    protected int getBottomPadding() {
        return 0;
    }

    /* -- Callbacks -------------------------------------------------------------------------------*/

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Base-map changes set the map type now and save it under "mapType", which MapReadyCallback
     * reads back. Weather-layer changes swap the legends, save the base layer and rebuild the
     * overlay.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        String productTrack = "";
        // An unknown id in the base-map group keeps the normal map type and reports an empty
        // product name.
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        if(radioGroup.getId() == R.id.segmentBaseMap) {
            switch(id) {
                case R.id.standard:
                    productTrack = "standard";
                break;
                case R.id.satellite:
                    mapType = GoogleMap.MAP_TYPE_HYBRID;
                    productTrack = "hybrid";
                    break;
            }
            if(map != null) {
                map.setMapType(mapType);
            }
            SharedPrefs.putInt(mapType, "mapType");
            SharedPrefs.apply();

            JsonObject omnitureParams = new JsonObject();
            omnitureParams.addProperty("wdtBaseMap", productTrack);
            trackEventWithData("baseMapChanged", omnitureParams);
        }
        else if(radioGroup.getId() == R.id.segmentWeatherLayer) {
            // Clean up old legends if necessary
            View radarView = getView().findViewById(R.id.radarLegend);
            View satView = getView().findViewById(R.id.satelliteLegend);

            switch(id) {
                case R.id.clouds:
                    baseLayer = getString(R.string.cloudsBaseLayer);
                    if(radarView != null) radarView.setVisibility(TextView.GONE);  //just remove it
                    if(satView != null) satView.setVisibility(TextView.VISIBLE);
                    break;
                case R.id.radar:
                    baseLayer = getString(R.string.radarBaseLayer);
                    if(radarView != null) radarView.setVisibility(TextView.VISIBLE);
                    if(satView != null) satView.setVisibility(TextView.GONE);  //just remove it
                    break;
            }
            SharedPrefs.putString(baseLayer, "iMapBaseLayer");
            SharedPrefs.apply();

            JsonObject omnitureParams = new JsonObject();
            omnitureParams.addProperty("$weatherLayer", baseLayer);
            trackEventWithData("weatherLayerChanged", omnitureParams);

            // The overlay is built from baseLayer, so it is rebuilt for the new layer to take
            // effect.
            refreshOverlays();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch(compoundButton.getId()) {
            case R.id.checkboxSocialWeatherReports:
                SharedPrefs.putBoolean(checked,"showSocialWeatherReports");
                SharedPrefs.apply();
                updateOverlayControllers();
                break;
            case R.id.checkboxStormReports:
                SharedPrefs.putBoolean(checked,"showStormReports");
                SharedPrefs.apply();
                updateOverlayControllers();
                break;
            case R.id.checkboxLightning:
                SharedPrefs.putBoolean(checked,"showLightning");
                SharedPrefs.apply();
                updateOverlayControllers();
                break;
        }
    }

    @Override
    public void onToggle(WDTImageToggleButton view, boolean state) {
        int id = view.getId();
        if(id == R.id.animateButton) {
            // The flag is flipped rather than set from state, so it relies on toggle events
            // alternating.
            animating = !animating;
            if(!animating && progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // The existing overlay is updated in place; nothing is rebuilt.
            if(overlay != null) {
                overlay.setFrameCount(6);
                overlay.setComposeFrames(animating);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives opacity 1.0, 30 gives 0.7 and 100 gives 0.0; the value is only stored
        // here and is applied when the drag ends.
        opacity = 1.0f-(float)progress/100f;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the opacity once per drag instead of once per progress step, then reports the
        // final value.
        if(overlay != null) {
            overlay.setOpacity(opacity);
        }
        JsonObject omnitureParams = new JsonObject();
        omnitureParams.addProperty("$weatherOpacity", Float.toString(opacity));
        trackEventWithData("weatherOpacityChanged", omnitureParams);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if(socialController != null) {
            socialController.onCameraChange(cameraPosition);
        }
        if(stormController != null) {
            stormController.onCameraChange(cameraPosition);
        }
        if(lightningController != null) {
            lightningController.onCameraChanged(cameraPosition);
        }

        // With no overlay, for example after onLoadError or before the first refresh, a camera
        // move rebuilds everything through refreshOverlays.
        if (overlay != null) {
            overlay.onCameraChanged(cameraPosition);
        } else {
            refreshOverlays();
        }
    }

    /**
     * Each timer is built on first use and resumed after that; stopTimers only pauses them, so the
     * same two timers serve every refresh.
     */
    private void startTimers() {
        if(reloadTimer == null) {
            reloadTimer = new PeriodicTask(reloadTask, reloadIntervalMs);
        }
        else {
            reloadTimer.resume();
        }

        if(opsTimer == null) {
            opsTimer = new PeriodicTask(opsTask, opsIntervalMs);
        }
        else {
            opsTimer.resume();
        }
    }
    private void stopTimers() {
        if(reloadTimer != null) {
            reloadTimer.pause();
        }
        if(opsTimer != null) {
            opsTimer.pause();
        }
    }

    /* -- Control API -----------------------------------------------------------------------------*/
    public float getOpacity() {
        return opacity;
    }

    public String getBaseLayer() {
        return baseLayer;
    }

    public int getMapType() {
        // Without a map the normal type is reported, whatever is saved under "mapType".
        return map != null ? map.getMapType() : GoogleMap.MAP_TYPE_NORMAL;
    }

    /**
     * With a map the camera moves at zoom 3 at once; otherwise the center waits in pendingCenter
     * for computeCameraPosition.
     */
    public void centerOnLocation(WDTLocation location) {
        LatLng latLng = location.getLatLng();
        if(map != null) {
            float zoomValue = defaultZoom;
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoomValue);
            map.moveCamera(update);
        } else {
            pendingCenter = latLng;
        }
    }

    /* -- Overlays --------------------------------------------------------------------------------*/
    protected void refreshOverlays() {
        // Tears down first so the old overlay is cleared and the timers paused; with no map,
        // overlays stay stopped until the map loads.
        stopOverlay();
        if(map != null) {
            createOverlay();
            updateOverlayControllers();
            startTimers();
        }
    }

    /**
     * Nulling overlay lets onCameraChange know that a rebuild is needed.
     */
    private void stopOverlay() {
        stopTimers();
        if(overlay != null) {
            overlay.clear();
            overlay = null;
        }
    }

    /**
     * The feed reloads if it has never been updated or if millisFromNow is below -100 seconds,
     * e.g. -150000 ms triggers a reload and -60000 ms does not.
     */
    final void checkMediaFeedDate() {
        MediaFeedLoader mediaFeed = getMediaFeed();
        if(mediaFeed != null) {
            // Poor man's refresh
            WDTDate lastUpdated = mediaFeed.getLastUpdated();
            boolean needsUpdate = lastUpdated == null;
            if(!needsUpdate) {
                long millis = lastUpdated.millisFromNow();
                needsUpdate = millis < -100 * WDTDate.millisPerSecond;
            }
            if(needsUpdate) {
                mediaFeed.load(true);
            }
        }
    }


    /**
     * Removes the tracked markers and polygons from the map and empties the lists; customAlerts
     * and the location markers stay.
     */
    protected void clearOverlays() {
        if(markers != null) {
            for(Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        if(polygons != null) {
            for(Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
        if (annotations != null) {
            annotations.clear();
        }
    }

    protected void updateOpsOverlays() {
        if(overlayProduct.equals("wxopshazards")
                && FeatureManager.getInstance().getPolygonAlertsEnabled()) {
            AppLogger.debug("Map: Update Ops Overlays");
            // The callback holds the map only weakly, so a pending alert load does not keep a
            // released map alive.
            WeakReference<GoogleMap> mapRef = new WeakReference<>(map);

            AlertMapUtils.registerAlertMapListener(ConfigHelper.getPolygonAlertOwner(), new OverlayLoadCallback(this, mapRef));
        }
    }

    /**
     * A region with no latitude span or equal east and west edges, as with a map that has no size
     * yet, counts as not visible.
     */
    final boolean hasVisibleRegion() {
        boolean hasActiveRegion = false;
        if(map != null) {
            Projection projection = map.getProjection();
            VisibleRegion region = projection.getVisibleRegion();
            LatLngBounds latLngBounds = region.latLngBounds;
            LatLng ne = latLngBounds.northeast;
            LatLng sw = latLngBounds.southwest;
            if (ne.latitude - sw.latitude > 0.0 && ne.longitude != sw.longitude) {
                hasActiveRegion = true;
            }
        }
        return hasActiveRegion;
    }

    /**
     * Only the first item decides between the video viewer and the media viewer; either one is
     * added over fullScreenLayout with a back-stack entry so Back removes it.
     */
    public void showMedia(List<MediaItemProvider> result) {
        if (result == null || result.size() == 0) {
            return;
        }

        MediaItem media = result.get(0).getMediaItem();
        FragmentActivity parent = getActivity();
        boolean videoContent = media.getKind() == MediaItem.MediaKind.VIDEO;
        if(videoContent) {
            // NOTE: Video is handled differently
            VideoViewerFragment vvf = new VideoViewerFragment();
            // The video viewer takes its URL from the item's description.
            vvf.setVideoUrl(media.getDescription());
            parent.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left,
                            R.anim.transition_from_left, R.anim.transition_to_right)
                    .add(R.id.fullScreenLayout, vvf)
                    .addToBackStack("test")
                    .commit();
        } else {
            WHTMediaViewerFragment mediaViewerFragment = new WHTMediaViewerFragment();
            mediaViewerFragment.setMediaItems(result);
            mediaViewerFragment.setCurrentIndex(0);

            parent.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left,
                        R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout, mediaViewerFragment)
                .addToBackStack("test")
                .commit();
        }
    }

    protected abstract int getLayoutId();

    /**
     * Requires getView to be non-null; missing buttons are skipped.
     */
    protected void setupToggleButtons() {
        View view = getView();
        FragmentActivity parent = getActivity();

        WDTImageToggleButton animateButton = (WDTImageToggleButton) view.findViewById(R.id.animateButton);
        if(animateButton != null) {
            // Animate button events reach onToggle; the info button opens map settings through its
            // own listener.
            animateButton.setOnCheckedChangeListener(this);
            animateButton.setColorFilter(getResources().getColor(R.color.maptoolbarbutton_color));
        }

        WDTImageToggleButton infoButton = (WDTImageToggleButton) view.findViewById(R.id.infoButton);
        if(infoButton != null) {
            infoButton.setOnCheckedChangeListener(new MapSettingsButtonListener(this, parent, infoButton));
            infoButton.setColorFilter(getResources().getColor(R.color.maptoolbarbutton_color));
        }
    }

    final void openSocialReport() {
        FragmentActivity parent = getActivity();
        // The whole media data is passed as a string under "mediaConfig"; getMediaData must not
        // return null here.
        String mediaData = getMediaData().toString();
        Bundle args = new Bundle();
        args.putString("mediaConfig", mediaData);
        ActivityNavigator.startActivity(parent, WHTSocialWeatherActivity.class, args, 0);
    }

    /**
     * A tapped info window goes to the first handler that claims it: an ops annotation, then a
     * storm report, then the social controller, which gets any remaining marker.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if(marker != null)
        {
            String debug = "";
            if(annotations != null && annotations.get(marker) != null)
            {
                debug = "Ops Annotation " + marker.toString() + " " + annotations.get(marker).toString();
                AlertEvent event = annotations.get(marker);
                if(event == null) { return; }
                WDTCustomAlert customAlert = null;
                AppLogger.debug("customEvent: " + event.getId());
                // customAlerts must not be null once annotations holds the marker; the loop does
                // not break, so the last alert with the matching event id wins.
                for(WDTCustomAlert myCustomAlert:customAlerts) {
                    AppLogger.debug("customEvent: " + event.getAlertId() + " " + event.getId() );
                    if(myCustomAlert.getEventId() != null && myCustomAlert.getEventId().equals(event.getId()))
                    {
                        customAlert = myCustomAlert;
                    }
                }
                if(customAlert != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("alert", customAlert);
                    // The base context is not an Activity, so the new-task flag is needed to start
                    // an activity from it.
                    ActivityNavigator.startActivity(
                            getActivity().getBaseContext(),
                            WHTCustomAlertDetailActivity.class, args, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            else if(stormController != null && stormController.getInfoContent(marker) != null)
            {
                debug = "storm report " + marker.toString();
                stormController.handleInfoWindowClick(marker);
            }
            else if(socialController != null)
            {
                socialController.handleInfoWindowClick(marker);
            }

            AppLogger.debug("Map: " + debug);

        }
    }

    /**
     * Shows the bar at the first frame with its maximum set to the target and hides it at the
     * last; with target 6, current 0 shows it and 6 hides it.
     */
    @Override
    public void onProgress(int current, int target) {
        if(progressBar != null && overlay != null) {
            if (current == 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(target);
            }
            progressBar.setProgress(current);
            if (current == target) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFrameDateChanged(Date date) {
        // Only updates a visible timestamp, formatted as 12-hour time with AM or PM.
        if(timeStampView != null && timeStampView.getVisibility() == View.VISIBLE) {
            String timeStamp = Constants.formatTime(date.getTime(), "%l:%M %p");
            timeStampView.setText(timeStamp);
        }
    }

    @Override
    public void onLoadError() {
        // Dropping the overlay means the next camera move calls refreshOverlays, which retries the
        // load.
        stopOverlay();
    }
}
