package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows items on a map, those within 100 points of each other at the camera's zoom as one
 * cluster, and turns a tap on a marker into a select event and a tap on its info window into a
 * click event. A map keeps one marker click listener, info-window adapter and click listener, so
 * whichever manager is set there hands the events of a marker to the manager on the same map that
 * shows it.
 */
public class ClusterManager<T extends PositionedItem> implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {

    /** Told of a tap on a cluster marker, before its info window shows; true keeps it closed. */
    public interface OnClusterSelectListener<T extends PositionedItem> {
        boolean onClusterSelected(Cluster<T> cluster);
    }

    /** Told of a tap on an item's marker, before its info window shows; true keeps it closed. */
    public interface OnItemSelectListener<T extends PositionedItem> {
        boolean onItemSelected(T item);
    }

    public interface OnClusterClickListener<T extends PositionedItem> {
        void onClusterClick(Cluster<T> cluster);
    }

    public interface OnItemClickListener<T extends PositionedItem> {
        void onItemClick(T item);
    }

    /** The markers of one kind, clusters or single items, and the adapter of their info windows. */
    public static class MarkerCollection {
        private final Set<Marker> markers = new HashSet<>();
        private GoogleMap.InfoWindowAdapter adapter;

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            this.adapter = adapter;
        }

        /** Takes the markers off the map. */
        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        Marker add(GoogleMap map, MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }
    }

    /** In points of a map 256 points wide at zoom 0. */
    private static final int MAX_DISTANCE = 100;
    private static final Set<ClusterManager<?>> managers =
            Collections.newSetFromMap(new WeakHashMap<ClusterManager<?>, Boolean>());

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final MarkerCollection markerCollection = new MarkerCollection();
    private final MarkerCollection clusterMarkerCollection = new MarkerCollection();
    private BaseClusterRenderer<T> renderer;
    private float clusteredZoom = -1;
    private OnClusterSelectListener<T> clusterSelectListener;
    private OnItemSelectListener<T> itemSelectListener;
    private OnClusterClickListener<T> clusterClickListener;
    private OnItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        managers.add(this);
    }

    public void setRenderer(BaseClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    /** The map's info-window adapter: the one of the collection that holds the marker. */
    public GoogleMap.InfoWindowAdapter getMarkerManager() {
        return this;
    }

    public MarkerCollection getMarkerCollection() {
        return markerCollection;
    }

    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkerCollection;
    }

    public void setOnClusterSelectListener(OnClusterSelectListener<T> listener) {
        clusterSelectListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        itemSelectListener = listener;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /** The markers stay until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    /**
     * Each item joins the first cluster whose first item stands within MAX_DISTANCE of it at the
     * camera's zoom, or starts a cluster; then the renderer draws them.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        ZoomLevel zoom = ZoomLevel.fromDouble((double) clusteredZoom);
        List<Cluster<T>> clusters = new ArrayList<>();
        List<PixelCoordinate> firsts = new ArrayList<>();
        for (T item : items) {
            PixelCoordinate point = PixelCoordinate.fromLatLng(item.getPosition(), zoom);
            int i = 0;
            while (i < firsts.size() && Math.hypot(point.x - firsts.get(i).x, point.y - firsts.get(i).y) > MAX_DISTANCE) {
                i++;
            }
            if (i == firsts.size()) {
                firsts.add(point);
                clusters.add(new Cluster<T>());
            }
            clusters.get(i).add(item);
        }
        renderer.render(clusters);
    }

    /** Clusters again when the zoom changed. */
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }

    /** The manager on this map that shows the marker, or null. */
    private ClusterManager<?> owner(Marker marker) {
        for (ClusterManager<?> manager : managers) {
            if (manager.map == map && manager.renderer != null
                    && (manager.renderer.getCluster(marker) != null || manager.renderer.getClusterItem(marker) != null)) {
                return manager;
            }
        }
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ClusterManager<?> owner = owner(marker);
        return owner != null && owner.select(marker);
    }

    private boolean select(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterSelectListener != null && clusterSelectListener.onClusterSelected(cluster);
        }
        return itemSelectListener != null && itemSelectListener.onItemSelected(renderer.getClusterItem(marker));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        ClusterManager<?> owner = owner(marker);
        if (owner != null) {
            owner.click(marker);
        }
    }

    private void click(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null && clusterClickListener != null) {
            clusterClickListener.onClusterClick(cluster);
        } else if (cluster == null && itemClickListener != null) {
            itemClickListener.onItemClick(renderer.getClusterItem(marker));
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = adapterFor(marker);
        return adapter != null ? adapter.getInfoWindow(marker) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = adapterFor(marker);
        return adapter != null ? adapter.getInfoContents(marker) : null;
    }

    private GoogleMap.InfoWindowAdapter adapterFor(Marker marker) {
        ClusterManager<?> owner = owner(marker);
        if (owner == null) {
            return null;
        }
        return (owner.renderer.getCluster(marker) != null ? owner.clusterMarkerCollection : owner.markerCollection).adapter;
    }
}
