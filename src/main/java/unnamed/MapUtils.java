package unnamed;

import android.graphics.BitmapFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.HashMap;

/**
 * Map helpers: the visible area, and marker icons by drawable name.
 */
public final class MapUtils {

    private static final HashMap<String, BitmapDescriptor> icons = new HashMap<>();

    public static LatLngBounds getBounds(GoogleMap map) {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /** The drawable of this name as a marker icon, decoded once, or null when there is none. */
    public static BitmapDescriptor fromResourceName(String name) {
        if (!icons.containsKey(name)) {
            int id = ResourceCache.getResourceId(name);
            icons.put(name, id != 0 ? BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(WDTBaseApplication.getInstance().getResources(), id)) : null);
        }
        return icons.get(name);
    }
}
