/*
 * Drives the social weather photo layer on a Google map. Once onMapReady supplies the map, it
 * builds a ClusterManager with a custom renderer, separate info window adapters and select and
 * click listeners, then takes PhotoReport lists through setItems and turns the recent ones into
 * clustered markers. The select listeners write the chosen cluster or item into the
 * package-private cluster and selectedItem fields, and the info window adapters read those fields
 * back to fill their views. setItems, clearItems and handleInfoWindowClick use clusterManager
 * without a check, so they need onMapReady to have run with a live activity; onCameraChange checks
 * for null instead.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.fragments.map.BaseMapFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseClusterRenderer;
import unnamed.BitmapDecoder;
import unnamed.CachedImageLoader;
import unnamed.Cluster;
import unnamed.ClusterManager;
import unnamed.PhotoReport;
import unnamed.ScreenUtils;

public class SocialWeatherClusterController {

    /**
     * Weak, so the controller does not keep the activity alive; it is read when building the
     * cluster manager and the info window layouts.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set in onMapReady before initClusters, because ClusterRenderer's constructor reads it.
     */
    private WeakReference<GoogleMap> mapRef;

    /**
     * Null until initClusters runs, which happens only if the activity is still alive in
     * onMapReady.
     */
    private ClusterManager<WeatherMarkerData> clusterManager;
    private ClusterRenderer renderer;

    /**
     * Last cluster reported by ClusterUpdateListener; ClusterInfoAdapter dereferences it, so it
     * must be set before a cluster info window is built.
     */
    Cluster<WeatherMarkerData> cluster;
    /**
     * Last item reported by SelectedItemListener, read by SingleItemInfoAdapter for the
     * single-report window.
     */
    WeatherMarkerData selectedItem;

    /**
     * Fragment that receives showMedia calls from the click listeners; it is held weakly, so each
     * caller checks get() for null.
     */
    WeakReference<BaseMapFragment> listenerRef;

    /**
     * Only stores weak references; nothing map-related exists until onMapReady.
     */
    public SocialWeatherClusterController(Activity activity, BaseMapFragment listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Stores the map first, then builds the clusters only if the activity has not been collected;
     * otherwise clusterManager stays null.
     */
    public void onMapReady(GoogleMap map) {
        mapRef = new WeakReference<>(map);

        Activity activity = activityRef.get();
        if(activity != null) {
            initClusters(map, activity);
        }
    }

    private void initClusters(GoogleMap map, Context context) {
        // Order matters here: clusterManager must exist before ClusterRenderer is built, because
        // its constructor passes controller.clusterManager and mapRef to its base class.
        this.clusterManager = new ClusterManager<>(context, map);
        this.renderer = new ClusterRenderer(this);
        this.clusterManager.setRenderer(this.renderer);

        // Marker window interactions
        map.setInfoWindowAdapter(this.clusterManager.getMarkerManager());
        // The cluster-marker collection and the single-marker collection each get their own
        // adapter, so a group shows a report count and a single marker shows its own temperature
        // and date.
        this.clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new ClusterInfoAdapter(this));
        this.clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new SingleItemInfoAdapter(this));

        bindMarkerListeners(map);
        bindInfoWindowListeners(map);
    }

    /**
     * Marker taps go to the ClusterManager, and the select listeners only store the tapped cluster
     * or item on this controller for the info window adapters.
     */
    private void bindMarkerListeners(GoogleMap map) {
        // Add marker events
        map.setOnMarkerClickListener(this.clusterManager);
        this.clusterManager.setOnClusterSelectListener(new ClusterUpdateListener(this));
        this.clusterManager.setOnItemSelectListener(new SelectedItemListener(this));
    }

    /**
     * Info window taps also go to the ClusterManager, which is given the cluster and item click
     * listeners that open media in the fragment.
     */
    private void bindInfoWindowListeners(GoogleMap map) {
        map.setOnInfoWindowClickListener(this.clusterManager);
        this.clusterManager.setOnClusterClickListener(new ClusterClickListener(this));
        this.clusterManager.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * May be called before onMapReady; without a cluster manager the camera change is ignored.
     */
    public void onCameraChange(CameraPosition position) {
        if(this.clusterManager != null) {
            this.clusterManager.onCameraChange(position);
        }
    }

    /**
     * A null list leaves the current markers untouched. Reports that fail
     * WeatherMarkerData.hasRecentPosition are dropped. Example: of five reports where two fail
     * that check, three markers are added.
     */
    public void setItems(ArrayList<PhotoReport> photoData) {

        if(photoData != null) {
            ArrayList<WeatherMarkerData> items = new ArrayList<>();

            for (PhotoReport data : photoData) {
                if(WeatherMarkerData.hasRecentPosition(data)) {
                    items.add(new WeatherMarkerData(data));
                }
            }

            // The new list is built before clearing, so old markers are removed only once the
            // replacements are ready; cluster() then regroups the new items.
            this.clearItems();

            this.clusterManager.addItems(items);
            this.clusterManager.cluster();
        }
    }

    /**
     * Empties the item set and both marker collections, cluster markers and single markers alike.
     */
    public void clearItems() {
        this.clusterManager.clearItems();
        this.clusterManager.getMarkerCollection().clear();
        this.clusterManager.getClusterMarkerCollection().clear();
    }

    /**
     * Passes the marker to the ClusterManager, the same object registered as the map's info window
     * click listener.
     */
    public void handleInfoWindowClick(Marker marker) {
        this.clusterManager.onInfoWindowClick(marker);
    }

    /**
     * Starts a thumbnail load sized to the image view, whose getWidth and getHeight return 0 until
     * it has been laid out. ClusterImageListener puts the bitmap in the view and reopens the
     * marker's info window. The loader instance is not kept, so the callback is its only link
     * back.
     */
    private void loadMarkerImage(Marker marker, ImageView imageView, String url) {
        final ClusterImageListener listener = new ClusterImageListener(this, imageView, marker);
        int tW = imageView.getWidth(), tH = imageView.getHeight();
        new CachedImageLoader(url, tW, tH, listener);
    }





    //
    // Private Classes
    //

    /**
     * Adapter for Cluster Info Window.
     */
    private static class ClusterInfoAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Weak, so the adapter, which is held by the marker collection, does not keep the
         * controller alive.
         */
        private WeakReference<SocialWeatherClusterController> controllerRef;
        private TextView titleView, subtitleView;
        private ImageView thumbnailView;
        /**
         * Inflated once and reused for every cluster info window; getInfoContents only rewrites
         * its text and image.
         */
        private View infoView;

        /**
         * Inflates the layout with the controller's activity, so it must be built while that
         * activity is alive, as initClusters ensures.
         */
        ClusterInfoAdapter(SocialWeatherClusterController controller) {
            this.controllerRef = new WeakReference<>(controller);

            Activity activity = controller.activityRef.get();
            infoView = activity.getLayoutInflater().
                    inflate(R.layout.mapinfo_socialweather_report_cluster, null);
            titleView = (TextView) infoView.findViewById(R.id.infoTitle);
            subtitleView = (TextView) infoView.findViewById(R.id.infoSubtitle);
            thumbnailView = (ImageView) infoView.findViewById(R.id.infoThumbnail);
        }

        /**
         * Returning null makes Google Maps use its default window frame and ask getInfoContents
         * for the inside.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Fills the shared view from controller.cluster, the cluster stored by
         * ClusterUpdateListener, rather than from the marker, which is only passed on for the
         * image reload. Example: a cluster of 3 gets the title "3 Reports".
         */
        @Override
        public View getInfoContents(Marker marker) {

            SocialWeatherClusterController controller = controllerRef.get();
            String titleDesc = String.format("%d Reports", controller.cluster.getSize());
            titleView.setText(titleDesc);

            // Fill the view with the first item in the cluster
            WeatherMarkerData item = controller.cluster.getItems().iterator().next();
            // Only the first item's temperature is shown, whatever the other items hold.
            subtitleView.setText(item.getTemperature());

            String thumbUrl = item.getThumbnailUrl();
            // A cached thumbnail is decoded at once at the view's current size. Otherwise a load
            // starts and the window is reopened when the bitmap arrives, which calls this method
            // again.
            if(CachedImageLoader.isCached(thumbUrl)) {
                Bitmap bmp = CachedImageLoader.loadCached(thumbUrl, thumbnailView.getWidth(), thumbnailView.getHeight());
                thumbnailView.setImageBitmap(bmp);
            }
            else {
                controller.loadMarkerImage(marker, thumbnailView, thumbUrl);
            }
            return infoView;
        }
    }

    /**
     * Adapter for Single Item Info Window.
     */
    private static class SingleItemInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private WeakReference<SocialWeatherClusterController> controllerRef;
        private TextView titleView, subtitleView;
        private ImageView thumbnailView;
        private Map<String, String> cache;
        /**
         * One inflated view, built from the same cluster layout as ClusterInfoAdapter, is reused
         * for every single-item window.
         */
        private View infoView;

        SingleItemInfoAdapter(SocialWeatherClusterController controller) {
            this.controllerRef = new WeakReference<>(controller);
            Activity activity = controller.activityRef.get();

            infoView = activity.getLayoutInflater().inflate(R.layout.mapinfo_socialweather_report_cluster, null);
            titleView = (TextView) infoView.findViewById(R.id.infoTitle);
            subtitleView = (TextView) infoView.findViewById(R.id.infoSubtitle);
            thumbnailView = (ImageView) infoView.findViewById(R.id.infoThumbnail);
            cache = new HashMap<>();
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Reads controller.selectedItem, set by SelectedItemListener, rather than the marker, and
         * shows its temperature as the title and its date label as the subtitle. selectedItem must
         * be set, or this throws NullPointerException.
         */
        @Override
        public View getInfoContents(Marker marker) {

            SocialWeatherClusterController controller = controllerRef.get();
            titleView.setText(controller.selectedItem.getTemperature());
            subtitleView.setText(controller.selectedItem.getDateLabel());

            String thumbUrl = controller.selectedItem.getThumbnailUrl();
            // Uses the same cached-or-load branch as the cluster adapter, here for the selected
            // item's thumbnail.
            if(CachedImageLoader.isCached(thumbUrl)) {
                Bitmap bmp = CachedImageLoader.loadCached(thumbUrl, thumbnailView.getWidth(), thumbnailView.getHeight());
                thumbnailView.setImageBitmap(bmp);
            }
            else {
                controller.loadMarkerImage(marker, thumbnailView, thumbUrl);
            }

            return infoView;
        }
    }

    /**
     * ClusterRenderer control over marker display on map.
     */
    private static class ClusterRenderer extends BaseClusterRenderer<WeatherMarkerData> {

        /**
         * One bitmap and one canvas are reused by every createIcon call; the canvas stays null if
         * the bitmap could not be created, which turns custom icons off.
         */
        private Bitmap iconBitmap;
        private RectF iconBounds;
        private Canvas iconCanvas;

        private Paint basePaint, fillPaint, strokePaint;
        private float iconSize;

        /**
         * Built after controller.clusterManager and mapRef are set, because both are passed to the
         * base class.
         */
        public ClusterRenderer(SocialWeatherClusterController controller) {
            super(WDTBaseApplication.getInstance(), controller.mapRef.get(), controller.clusterManager);

            initIcon();

            basePaint = new Paint();

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#37569e"));

            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            // The white outline is 2 dp wide, converted to pixels.
            strokePaint.setStrokeWidth(ScreenUtils.dpToPx(2.0f));
        }

        /**
         * iconSize is in pixels, and the (int) cast drops any fraction, so 52.5 gives a 52-pixel
         * bitmap while iconBounds keeps 52.5.
         */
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
         * Single-item markers get an icon drawn from the item's resource id; with no descriptor
         * the options keep their default icon.
         */
        @Override
        protected void onBeforeClusterItemRendered(WeatherMarkerData item, MarkerOptions markerOptions) {
            BitmapDescriptor descriptor = createIcon(item.getIconResId());
            if(descriptor != null) {
                markerOptions.icon(descriptor);
            }
        }

        /**
         * Create status icon with the specified resource id.
         * @param resourceId marker resource to attach on top
         * @return icon created from resource id
         */
        public BitmapDescriptor createIcon(int resourceId) {

            BitmapDescriptor descriptor = null;
            // A resource id of 0, or a missing canvas or bitmap, returns null and leaves the
            // marker's default icon in place.
            if(resourceId != 0  && iconCanvas != null && iconBitmap != null) {

                Bitmap bmp = BitmapDecoder.decodeResource(resourceId, (int)iconSize, (int)iconSize);
                // The source rect covers the whole decoded bitmap, and drawBitmap scales it into
                // iconBounds.
                Rect iconSourceRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                RectF iconDestRect = iconBounds;

                // The shared bitmap is redrawn each call. Erasing first keeps the previous icon
                // from showing through, the fill comes before the stroke so the outline stays
                // visible, and the resource is drawn last so it sits on top.
                iconBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.drawOval(iconBounds, fillPaint);
                iconCanvas.drawOval(iconBounds, strokePaint);
                iconCanvas.drawBitmap(bmp, iconSourceRect, iconDestRect, basePaint);
                // The decoded resource bitmap is recycled right after drawing, since this method
                // does not use it again.
                bmp.recycle();

                descriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            }
            return descriptor;
        }

        /**
         * A cluster takes the icon of its first item, so a group looks like one of its members.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<WeatherMarkerData> cluster, MarkerOptions markerOptions) {
            WeatherMarkerData data = cluster.getItems().iterator().next();

            BitmapDescriptor descriptor = createIcon(data.getIconResId());
            if(descriptor != null) {
                markerOptions.icon(descriptor);
            }
        }

        /**
         * Groups of two or more draw as a cluster and a group of one draws as its single item.
         * Example: size 2 gives a cluster marker, size 1 an item marker.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }


    }
}
