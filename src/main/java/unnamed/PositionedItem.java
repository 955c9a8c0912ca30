package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * Something that stands at a place on the map, such as a report that ClusterManager shows.
 */
public interface PositionedItem {

    LatLng getPosition();
}
