package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a ClusterManager's clusters: one marker for a cluster that renders as one, else one
 * marker for each of its items. Subclasses choose the icons, and which clusters render as one.
 */
public class BaseClusterRenderer<T extends PositionedItem> {

    private final GoogleMap map;
    private final ClusterManager<T> manager;
    private final Map<Marker, Cluster<T>> clusters = new HashMap<>();
    private final Map<Marker, T> items = new HashMap<>();

    public BaseClusterRenderer(Context context, GoogleMap map, ClusterManager<T> manager) {
        this.map = map;
        this.manager = manager;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 1;
    }

    /** The cluster a cluster marker shows, or null. */
    public Cluster<T> getCluster(Marker marker) {
        return clusters.get(marker);
    }

    /** The item a single-item marker shows, or null. */
    public T getClusterItem(Marker marker) {
        return items.get(marker);
    }

    /** Takes the markers shown off the map and draws these clusters instead. */
    void render(List<Cluster<T>> shown) {
        manager.getMarkerCollection().clear();
        manager.getClusterMarkerCollection().clear();
        clusters.clear();
        items.clear();
        for (Cluster<T> cluster : shown) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                clusters.put(manager.getClusterMarkerCollection().add(map, options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    items.put(manager.getMarkerCollection().add(map, options), item);
                }
            }
        }
    }
}
