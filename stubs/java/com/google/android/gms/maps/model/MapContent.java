// Stand-in part (not in the Google Maps API), base of the stand-in GoogleMap: keeps and draws what is added to the map, and turns taps and drags into marker, info-window and map-click events.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public abstract class MapContent implements View.OnTouchListener {
    protected final ViewGroup view;
    final List<MapItem> items = new ArrayList<>();
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMarkerDragListener markerDragListener;
    private GoogleMap.OnMapClickListener mapClickListener;
    private View infoWindow;
    private Marker touched;
    private boolean moved;
    private boolean dragging;
    private float downX;
    private float downY;

    protected MapContent(ViewGroup view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public abstract Projection getProjection();

    /** The map tiles the view shows, as {x, y, zoom, left, top, right, bottom}. */
    protected abstract List<int[]> visibleTiles();

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(this, options));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = add(new TileOverlay(this, options));
        overlay.request(visibleTiles());
        return overlay;
    }

    public void clear() {
        items.clear();
        hideInfoWindow();
        changed();
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private <T extends MapItem> T add(T item) {
        items.add(item);
        changed();
        return item;
    }

    void remove(MapItem item) {
        items.remove(item);
        if (infoWindow != null && infoWindow.getTag() == item) {
            hideInfoWindow();
        }
        changed();
    }

    void changed() {
        view.postInvalidate();
    }

    protected void requestTiles() {
        List<int[]> spots = visibleTiles();
        for (MapItem item : items) {
            if (item instanceof TileOverlay) {
                ((TileOverlay) item).request(spots);
            }
        }
    }

    protected void drawContent(Canvas canvas) {
        Projection projection = getProjection();
        // Items are drawn by layer, then in the order they were added; the real map orders them by
        // z-index.
        for (int layer = 0; layer < 4; layer++) {
            for (MapItem item : items) {
                if (item.layer == layer) {
                    item.draw(canvas, projection);
                }
            }
        }
    }

    /** Shows the adapter's view, or the title and snippet, above the marker; a click on it is an info-window click. */
    void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) {
            // The contents view is shown as it is, without the default window frame that the real
            // map puts around it.
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.options.title != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.options.snippet != null
                    ? marker.options.title + "\n" + marker.options.snippet : marker.options.title);
            window = text;
        }
        // The window stays a live child view here, unlike the real map, which draws an info window
        // as an image.
        if (window != null) {
            window.setTag(marker);
            window.setOnClickListener(clicked -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            Rect bounds = marker.bounds(getProjection());
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.setTranslationX(bounds.centerX() - window.getMeasuredWidth() / 2);
            window.setTranslationY(bounds.top - window.getMeasuredHeight());
            view.addView(window, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            infoWindow = window;
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    private Marker markerAt(Point point) {
        Projection projection = getProjection();
        // The last added marker under the point wins here; the real map picks among overlapping
        // markers by z-index.
        for (int i = items.size() - 1; i >= 0; i--) {
            MapItem item = items.get(i);
            if (item instanceof Marker && ((Marker) item).bounds(projection).contains(point.x, point.y)) {
                return (Marker) item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = markerAt(point);
            moved = false;
            dragging = false;
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moved |= Math.hypot(event.getX() - downX, event.getY() - downY)
                    > ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            // A drag starts as soon as the finger moves past the touch slop from a draggable
            // marker, whereas the real map needs a long press on the marker first.
            if (moved && touched != null && touched.draggable) {
                if (!dragging && markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(touched);
                }
                dragging = true;
                touched.setPosition(getProjection().fromScreenLocation(point));
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(touched);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (dragging && markerDragListener != null) {
                markerDragListener.onMarkerDragEnd(touched);
            } else if (!moved) {
                tap(point);
            }
        }
        return true;
    }

    /** A tap on a marker goes to its click listener, which may leave the info window to the map; elsewhere it is a map click. */
    private void tap(Point point) {
        if (touched != null) {
            // A tap the listener does not consume shows the info window but, unlike the real map,
            // does not move the camera to the marker.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(touched)) {
                touched.showInfoWindow();
            }
        } else {
            hideInfoWindow();
            if (mapClickListener != null) {
                mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
            }
        }
    }
}
