// Stand-in for the Google Maps API's MapView (not served): a FrameLayout that holds one stand-in GoogleMap, draws it and hands it to ready callbacks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null, 0, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    /**
     * Of the options only the camera is used; the real MapView also applies the control and
     * gesture switches set on them.
     */
    public MapView(Context context, GoogleMapOptions options) {
        this(context, null, 0, options.camera);
    }

    private MapView(Context context, AttributeSet attrs, int defStyleAttr, CameraPosition camera) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new GoogleMap(this, camera);
    }

    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // The stand-in map holds nothing that the lifecycle must create, save or free.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.onSizeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The map is painted on this view's own canvas, unlike the real MapView, which renders
        // through a child view.
        map.onDraw(canvas);
    }
}
