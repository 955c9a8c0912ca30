/*
 * Shows storm report markers in clusters on a Google map. onMapReady builds a ClusterManager with
 * StormClusterRenderer, separate info window adapters for cluster and single markers, and select
 * listeners that store the tapped cluster or report in the cluster and selectedItem fields for the
 * adapters to read. setItems replaces all markers with the given ReportMarker list, and
 * getInfoContent maps a marker back to its cluster or report. setItems, clearItems, getInfoContent
 * and handleInfoWindowClick need onMapReady to have run with a live activity.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseClusterRenderer;
import unnamed.BitmapDecoder;
import unnamed.Cluster;
import unnamed.ClusterManager;
import unnamed.ReportMarker;
import unnamed.ScreenUtils;

/**
 * Handles the storm report cluster content.
 */
public class StormReportClusterController {

    /**
     * Weak; read when creating the manager and inflating the info window layouts.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Package-private because StormReportRefreshTask reads it for the map bounds; it is null until
     * onMapReady, and its target may be collected.
     */
    WeakReference<GoogleMap> mapRef;

    private ClusterManager<ReportMarker> clusterManager;
    private StormClusterRenderer renderer;

    /**
     * Last selected cluster, set by StormClusterUpdateListener and dereferenced by
     * StormClusterInfoAdapter.
     */
    Cluster<ReportMarker> cluster;
    /**
     * Last selected report, set by StormSelectedItemListener and dereferenced by
     * SingleStormReportInfoAdapter.
     */
    ReportMarker selectedItem;

    public StormReportClusterController(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The map reference is stored before initClusters because StormClusterRenderer's constructor
     * reads it; if the activity has been collected, nothing is built.
     */
    public void onMapReady(GoogleMap map) {
        this.mapRef = new WeakReference<>(map);

        Activity activity = this.activityRef.get();
        if(activity != null) {
            initClusters(map, activity);
        }
    }

    private void initClusters(GoogleMap map, Context context) {
        // The manager comes first and the renderer second, because the renderer's constructor
        // passes controller.clusterManager to its base class.
        this.clusterManager = new ClusterManager<>(context, map);
        this.renderer = new StormClusterRenderer(this);
        this.clusterManager.setRenderer(this.renderer);

        // Marker window interactions
        map.setInfoWindowAdapter(this.clusterManager.getMarkerManager());
        // Cluster markers show a count and the first report's type, while single markers show a
        // report's type and time.
        this.clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new StormClusterInfoAdapter(this));
        this.clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new SingleStormReportInfoAdapter(this));

        // Add marker events
        bindMarkerListeners(map);
    }

    /**
     * Only select listeners are attached here; marker taps go to the ClusterManager, whose select
     * listeners store the choice on this controller.
     */
    private void bindMarkerListeners(GoogleMap map) {
        map.setOnMarkerClickListener(this.clusterManager);
        this.clusterManager.setOnClusterSelectListener(new StormClusterUpdateListener(this));
        this.clusterManager.setOnItemSelectListener(new StormSelectedItemListener(this));
    }

    /**
     * May be called before the map is ready, in which case the camera change is dropped.
     */
    public void onCameraChange(CameraPosition position) {
        if(this.clusterManager != null) {
            this.clusterManager.onCameraChange(position);
        }
    }

    /**
     * A null list leaves the existing markers as they are. Otherwise all current markers are
     * removed, and the list is added unfiltered and clustered again.
     */
    public void setItems(ArrayList<ReportMarker> reports) {

        if(reports != null) {

            this.clearItems();

            this.clusterManager.addItems(reports);
            this.clusterManager.cluster();
        }
    }

    /**
     * Empties the item set and both marker collections.
     */
    public void clearItems() {
        this.clusterManager.clearItems();
        this.clusterManager.getMarkerCollection().clear();
        this.clusterManager.getClusterMarkerCollection().clear();
    }

    /**
     * Returns a Cluster for a cluster marker, the ReportMarker for a single marker, or null when
     * the renderer returns neither, so callers must check the type.
     */
    public Object getInfoContent(Marker marker) {

        // Look up the marker's cluster first, then its single item
        Object infoContents = this.renderer.getCluster(marker);
        if(infoContents == null) {
            infoContents = this.renderer.getClusterItem(marker);
        }

        return infoContents;
    }

    /**
     * Forwards an info window tap to the ClusterManager.
     */
    public void handleInfoWindowClick(Marker marker) {
        this.clusterManager.onInfoWindowClick(marker);
    }




    // Private Classes
    //

    /**
     * Renders storm report icons in the map.
     */
    private static class StormClusterRenderer extends BaseClusterRenderer<ReportMarker> {

        private float iconSize;

        private Bitmap iconBitmap;
        private RectF iconBounds;
        private Canvas iconCanvas;

        private Paint basePaint, fillPaint, strokePaint;

        /**
         * controller.mapRef and clusterManager must be set before construction, as initClusters
         * does.
         */
        public StormClusterRenderer(StormReportClusterController controller) {
            super(WDTBaseApplication.getInstance(), controller.mapRef.get(), controller.clusterManager);

            initIcon();

            basePaint = new Paint();

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#37569e"));

            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(ScreenUtils.dpToPx(2.0f));
        }

        private void initIcon() {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#37569e"));

            iconSize = ScreenUtils.dpToPx(40.0f);
            iconBounds = new RectF(0f, 0f, iconSize, iconSize);

            iconBitmap = BitmapDecoder.createBitmap((int)iconSize, (int)iconSize, Bitmap.Config.ARGB_8888);
            if(iconBitmap != null) {
                iconCanvas = new Canvas(iconBitmap);
            }
        }

        /**
         * Each report supplies its own descriptor; null keeps the default marker icon.
         */
        @Override
        protected void onBeforeClusterItemRendered(ReportMarker item, MarkerOptions markerOptions) {
            BitmapDescriptor descriptor = item.getMarkerIcon();
            if(descriptor != null) {
                markerOptions.icon(descriptor);
            }
        }

        /**
         * A cluster uses its first report's icon, and next() on an empty cluster would throw.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<ReportMarker> cluster, MarkerOptions markerOptions) {
            ReportMarker data = cluster.getItems().iterator().next();

            BitmapDescriptor descriptor = data.getMarkerIcon();
            if(descriptor != null) {
                markerOptions.icon(descriptor);
            }
        }

        /**
         * Size 2 or more draws as a cluster, and size 1 draws as the single report.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }
    }

    /**
     * Adapter for Cluster Info Window.
     */
    private static class StormClusterInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private WeakReference<StormReportClusterController> controllerRef;
        private TextView titleView, subtitleView;
        private ImageView thumbnailView;
        /**
         * Inflated once and reused for every cluster info window.
         */
        private View infoView;

        /**
         * The controller's activity must be alive at construction to inflate the layout.
         */
        StormClusterInfoAdapter(StormReportClusterController controller) {
            this.controllerRef = new WeakReference<>(controller);

            Activity activity = controller.activityRef.get();
            infoView = activity.getLayoutInflater().
                    inflate(R.layout.mapinfo_storm_report_cluster, null);
            titleView = (TextView) infoView.findViewById(R.id.infoTitle);
            subtitleView = (TextView) infoView.findViewById(R.id.infoSubtitle);
            thumbnailView = (ImageView) infoView.findViewById(R.id.infoThumbnail);
        }

        /**
         * Null makes Google Maps use its default frame and call getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Reads controller.cluster rather than the marker. Example: a cluster of 4 gives the title
         * "4 Reports", with the first report's type as the subtitle.
         */
        @Override
        public View getInfoContents(Marker marker) {

            StormReportClusterController controller = controllerRef.get();
            String titleDesc = String.format("%d Reports", controller.cluster.getSize());
            titleView.setText(titleDesc);

            // Fill the view with the first item in the cluster
            ReportMarker item = controller.cluster.getItems().iterator().next();
            subtitleView.setText(item.getType());

            return infoView;
        }
    }

    /**
     * Adapter for Single Item Info Window.
     */
    private static class SingleStormReportInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private WeakReference<StormReportClusterController> controllerRef;
        private TextView titleView, subtitleView;
        /**
         * A single inflated view is reused for every report window.
         */
        private View infoView;

        private DateFormatter dateFormatter;
        private Map<String, String> cache;

        SingleStormReportInfoAdapter(StormReportClusterController controller) {
            this.controllerRef = new WeakReference<>(controller);

            cache = new HashMap<>();
            Activity activity = controller.activityRef.get();
            infoView = activity.getLayoutInflater().inflate(R.layout.mapinfo_storm_report_single, null);
            titleView = (TextView) infoView.findViewById(R.id.infoTitle);
            subtitleView = (TextView) infoView.findViewById(R.id.infoSubtitle);
            // Built once and reused for every window's subtitle.
            dateFormatter = new DateFormatter("M/d/yy, h:mm a");
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Shows selectedItem's type and its time formatted by dateFormatter; selectedItem must
         * already have been set by StormSelectedItemListener.
         */
        @Override
        public View getInfoContents(Marker marker) {

            StormReportClusterController controller = controllerRef.get();
            titleView.setText(controller.selectedItem.getType());

            WDTDate time = controller.selectedItem.getTime();

            subtitleView.setText(dateFormatter.format(time));

            return infoView;
        }


    }


}
