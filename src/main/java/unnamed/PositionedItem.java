package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * A report or marker placed on the map at one position.
 */
public interface PositionedItem {
    LatLng getPosition();
}
