package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Map helpers: the visible area, and marker icons by drawable name.
 */
public final class MapUtils {

    public static LatLngBounds getBounds(GoogleMap map) {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /** The drawable of this name as a marker icon, or null when there is none. */
    public static BitmapDescriptor fromResourceName(String name) {
        int id = ResourceCache.getResourceId(name);
        return id != 0 ? BitmapDescriptorFactory.fromResource(id) : null;
    }
}
