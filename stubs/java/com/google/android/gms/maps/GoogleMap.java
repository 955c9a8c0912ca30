// Stand-in for the Google Maps API's GoogleMap (not served): a plain map on its MapView that keeps the camera and what is added to it, fires camera, ready and loaded events, and draws its content for snapshots.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapContent;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap extends MapContent {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Rect padding = new Rect();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    /** Laid out: from then on camera changes are reported. */
    private boolean loaded;
    private boolean cameraChangePosted;

    GoogleMap(MapView view, CameraPosition camera) {
        super(view);
        this.camera = clamp(camera != null ? camera : new CameraPosition.Builder().build());
    }

    private static CameraPosition clamp(CameraPosition position) {
        return new CameraPosition.Builder().target(position.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom))).build();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding,
                view.getResources().getDisplayMetrics().density);
    }

    /**
     * Nothing here checks the thread, unlike Google Maps, whose GoogleMap methods throw an
     * IllegalStateException when called off the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        camera = clamp(update.move.apply(this));
        cameraChanged();
    }

    /** The stand-in moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Fires once the map is laid out, at once (posted) when it already is. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            main.post(this::fireMapLoaded);
        }
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        requestTiles();
        view.invalidate();
    }

    /** The stand-in shows no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        main.post(() -> {
            Bitmap snapshot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
            callback.onSnapshotReady(snapshot);
        });
    }

    private void cameraChanged() {
        requestTiles();
        view.invalidate();
        if (loaded && !cameraChangePosted) {
            cameraChangePosted = true;
            main.post(() -> {
                cameraChangePosted = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            });
        }
    }

    /** Each callback is called once. */
    private void fireMapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    void onSizeChanged() {
        if (!loaded && view.getWidth() > 0 && view.getHeight() > 0) {
            loaded = true;
            cameraChanged();
            main.post(this::fireMapLoaded);
        } else {
            requestTiles();
        }
    }

    /** A plain ground in a colour for each map type, then the content. */
    void onDraw(Canvas canvas) {
        // No tiles or labels are drawn, unlike Google Maps, and every type but MAP_TYPE_NORMAL,
        // hybrid included, gets the same dark green ground.
        canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xFFE8E4D8 : 0xFF3F5A3A);
        drawContent(canvas);
    }

    @Override
    protected List<int[]> visibleTiles() {
        List<int[]> spots = new ArrayList<>();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Projection projection = getProjection();
            int zoom = Math.round(camera.zoom);
            int count = 1 << zoom;
            double size = projection.world / count;
            double originX = projection.focusX - projection.centerX;
            double originY = projection.focusY - projection.centerY;
            for (int y = Math.max(0, (int) Math.floor(-originY / size)); y < count && originY + y * size < view.getHeight(); y++) {
                for (int x = (int) Math.floor(-originX / size); originX + x * size < view.getWidth(); x++) {
                    spots.add(new int[] {Math.floorMod(x, count), y, zoom,
                            (int) Math.round(originX + x * size), (int) Math.round(originY + y * size),
                            (int) Math.round(originX + (x + 1) * size), (int) Math.round(originY + (y + 1) * size)});
                }
            }
        }
        return spots;
    }
}
