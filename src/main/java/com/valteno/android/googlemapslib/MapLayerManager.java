/*
 * Process-wide singleton that holds the GoogleMap, the OverlayListener and a weakly held Context,
 * and builds FrameOverlayLayer instances from them. An attach method must run first. It stores the
 * map, or registers a ready callback that sets it later, keeps the Context, and loads the fixed
 * layer list and the overlayGroups array resource. The create methods then take base layer, layer
 * name and style from array resources and start each layer's frame fetch. Other classes call back
 * in for the host name, user agent, auth token and Context.
 */
package com.valteno.android.googlemapslib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// ----------------------------------------------------------------------------
// MapLayerManager
// ----------------------------------------------------------------------------

/**
 * A singleton class that manages access to SWARM configuration information and
 * provides helper methods for selecting and generating animated map overlays.
 */
@SuppressLint("NewApi")
public class MapLayerManager {

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private ArrayList<String> overlayGroups;
    /**
     * When null, getAuthToken returns null.
     */
    private String apiKey;
    private OverlayListener overlayListener;
    /**
     * Base layers the create methods accept. It stays null until an attach method runs loadConfig.
     */
    private ArrayList<String> layerNames;
    /**
     * Weak, so the manager, which lives as long as the process, does not keep an Activity alive;
     * every reader must handle a collected Context.
     */
    private WeakReference<Context> contextRef;
    /** The GoogleMap on which we are (or will be) overlaying images. */
    GoogleMap map;

    private static MapLayerManager instance;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    private MapLayerManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MapLayerManager getInstance() {
         if (instance == null) {
             instance = new MapLayerManager();
         }
         return instance;
    }

    // ------------------------------------------------------------------------
    // Internal helper methods
    // ------------------------------------------------------------------------

    private void loadConfig(Context context) {
        // The accepted base layers are fixed in code, while the overlay groups come from the host
        // app's resources.
        String validLayers[] = {"lowaltradarcontours", "irsatellitegrid", "globalirgrid"};
        layerNames = new ArrayList<String>(Arrays.asList(validLayers));
        String[] groups = getArrayResource("overlayGroups");
        overlayGroups = new ArrayList<String>(Arrays.asList(groups));
    }

    Context getContext() {
        return contextRef.get();
    }

    /**
     * Creates a message for this application that includes its version and the
     * device's model and SDK level, so we have something that would help debug
     * potential issues.
     */
    String getUserAgent() {
        Context context = contextRef.get();
        // The empty string is returned when the Context is gone or the package lookup fails.
        String agentString = "";
        if (context != null) {
            try {
                // Fetch data about the application and format the user agent string.
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                String versionName = pi.versionName;
                String appName = pm.getApplicationLabel(pi.applicationInfo).toString();
                String wdtMapVersion = "1.0";
                String deviceString = String.format("(%s - Android %s, SDK %s)",
                        Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
                // The result has the form "<app label> <version>, RadarMaps 1.0 (<model> - Android
                // <release>, SDK <level>)".
                agentString = String.format("%s %s, RadarMaps %s %s",
                        appName, versionName, wdtMapVersion, deviceString);
            } catch (PackageManager.NameNotFoundException e) {
                // The user agent string will be an empty string.
            }
        }
        return agentString;
    }

    /**
     * Return the host name for the SWARM service.
     */
    public String getHost() {
        if (apiKey != null) {
        }
        return "maps.example";
    }

    /**
     * Returns the basic authentication token for this application.
     */
    String getAuthToken() {
        if (apiKey != null) {
            Context context = contextRef.get();
            if (context != null) {
                String pkgName = context.getPackageName();
                // The token is Base64 of "package:apiKey", the user:password form used by HTTP
                // Basic auth; Base64.DEFAULT adds a trailing newline.
                String authString = String.format("%s:%s", pkgName, apiKey);
                return Base64.encodeToString(authString.getBytes(), Base64.DEFAULT);
            }
        }
        return null;
    }

    /**
     * Returns the string elements of an array resource.
     */
    private String[] getArrayResource(String keyName) {
        String arrayItems[] = null;
        Context context = contextRef.get();
        if (context == null) {

        } else {
            Resources resources = context.getResources();
            // Looks the array up by name at runtime, so the host app supplies it under that name
            // in its own package.
            int resID = resources.getIdentifier(keyName, "array", context.getPackageName());
            arrayItems = resources.getStringArray(resID);
        }
        return arrayItems;
    }

    // ------------------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------------------

    public void attachMapView(MapView mapView, OverlayListener target) {
        if (mapView != null) {
            // If the map isn't ready yet, map stays null until MapViewReadyListener assigns it,
            // and every create method returns null until then.
            map = mapView.getMap();
            if (map == null ) {
                mapView.getMapAsync(new MapViewReadyListener(this));
            }
            overlayListener = target;

            // Load the layer configuration, including the animated overlay groups
            // provided in the application's resources.
            Context context = mapView.getContext();
            // The Context is stored before loadConfig because getArrayResource reads it through
            // contextRef.
            contextRef = new WeakReference<Context>(context);
            loadConfig(context);
        }
    }

    public void attachMapFragment(SupportMapFragment mapFrag, OverlayListener target) {
        if (mapFrag != null) {
            map = mapFrag.getMap();
            if (map == null) {
                // As with the map view, map stays null until FragmentMapReadyListener assigns it.
                mapFrag.getMapAsync(new FragmentMapReadyListener(this));
            }
            overlayListener = target;

            // Load the layer configuration, including the animated overlay groups
            // provided in the application's resources.
            FragmentActivity activity = mapFrag.getActivity();
            contextRef = new WeakReference<Context>(activity);
            loadConfig(activity);
        }
    }

    private HashMap<String, String> getLayerConfig(String layerListName, String baseLayer) {
        HashMap<String, String> layerConfig = null;
        Context context = contextRef.get();
        if (context != null) {
            Resources resources = context.getResources();
            int resID = resources.getIdentifier(layerListName, "array", context.getPackageName());
            if (resID != 0) {
                String[] layerEntryData = resources.getStringArray(resID);
                String layerName = baseLayer;
                if (layerEntryData != null && layerEntryData.length > 0) {
                    // Element 0 is a format string filled with the base layer, e.g. "%s,extra"
                    // with base "b" gives layer name "b,extra"; element 1, if present, is the
                    // style.
                    layerName = String.format(layerEntryData[0], baseLayer);
                }
                layerConfig = new HashMap<String, String>();
                layerConfig.put("baseLayer", baseLayer);
                layerConfig.put("layerName", layerName);
                if (layerEntryData != null && layerEntryData.length > 1) {
                    String layerStyle = layerEntryData[1];
                    layerConfig.put("layerStyle", layerStyle);
                }
            }
        }
        // Null when the Context is gone or no array has that name (resID 0), which makes
        // createOverlay fall back to a simple layer.
        return layerConfig;
    }

    private FrameOverlayLayer createSimpleLayer(String layerName) {
        FrameOverlayLayer newLayer = null;
        if (map != null && layerNames.contains(layerName)) {
            newLayer = new FrameOverlayLayer(map, overlayListener);
            // The base layer serves as both base and layer name with no style, so the fetch asks
            // for that one layer only.
            newLayer.loadFrames(layerName, layerName, null);
        }
        return newLayer;
    }

    public FrameOverlayLayer createOverlay(String overlayGroupName, String baseLayerName) {
        FrameOverlayLayer newLayer = null;
        if (map != null) {
            if (baseLayerName == null) {
                // A null base layer defaults to the first fixed layer name.
                baseLayerName = layerNames.get(0);
            }
            if (layerNames.contains(baseLayerName)) {
                HashMap<String, String> layerConfig = getLayerConfig(overlayGroupName, baseLayerName);
                if (layerConfig != null) {
                    String baseLayer = layerConfig.get("baseLayer");
                    String layerName = layerConfig.get("layerName");
                    String layerStyle = layerConfig.get("layerStyle");
                    newLayer = new FrameOverlayLayer(map, overlayListener);
                    newLayer.loadFrames(baseLayer, layerName, layerStyle);
                } else {
                    newLayer= createSimpleLayer(baseLayerName);
                }
            }
        }
        // Null when the map isn't set yet or the base layer isn't in the accepted list.
        return newLayer;
    }

    public FrameOverlayLayer createAlertOverlay(String alertLayerName, String baseLayerName) {
        FrameOverlayLayer newLayer = null;
        if (map != null && layerNames.contains(baseLayerName)) {
            String overlayLayerName = baseLayerName;
            String layerStyles = null;
            Context context = contextRef.get();
            if (context != null && alertLayerName != null) {
                String[] layerNameArray = getArrayResource("mapAlerts");
                List<String> alertLayers = Arrays.asList(layerNameArray);
                if (alertLayers.contains(alertLayerName)) {
                    // A listed alert layer is requested as alert,base,alert with three matching
                    // styles, e.g. alert "a" and base "b" give "a,b,a". Otherwise only the base
                    // layer is fetched, with no style.
                    overlayLayerName = String.format("%s,%s,%s",
                            alertLayerName, baseLayerName, alertLayerName);
                    layerStyles = String.format("%s,%s,%s",
                            "default", "default", "wapo");
                }
            }
            newLayer = new FrameOverlayLayer(map, overlayListener);
            // The base layer stays the timing source, so frame dates come from its list even when
            // alert layers are added.
            newLayer.loadFrames(baseLayerName, overlayLayerName, layerStyles);
        }
        return newLayer;
    }
}
