package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items that stand close together at the zoom they were clustered at, shown as one marker at
 * their mean position.
 */
public class Cluster<T extends PositionedItem> {

    private final List<T> items = new ArrayList<>();

    void add(T item) {
        items.add(item);
    }

    public int getSize() {
        return items.size();
    }

    /** In the order the items were given to the manager. */
    public Collection<T> getItems() {
        return items;
    }

    public LatLng getPosition() {
        double latitude = 0;
        double longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }
}
