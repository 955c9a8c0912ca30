/*
 * Computes the corner points of a GeoJSON polygon ring. It takes the single ring from a
 * coordinates array and tracks the largest and smallest longitude and latitude across its points.
 * The results are stored as north-west and south-east LatLng corners.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;

public class BoundingBox {


    private LatLng northWest;
    private LatLng southEast;


    public BoundingBox(JsonArray coordinates) throws Exception {
        // Exactly one ring is accepted, so an outer ring with holes throws.
        if (coordinates.size() != 1) {
            throw new Exception("too many coords");
        }

        JsonArray box = coordinates.get(0).getAsJsonArray();
        if (null == box) {
            throw new Exception("array not found");
        }

        // The box is seeded from the first [longitude, latitude] pair, so the loop only widens it.
        JsonArray rightNorthCorner = box.get(0).getAsJsonArray();
        double west = rightNorthCorner.get(0).getAsDouble();
        double north = rightNorthCorner.get(1).getAsDouble();

        double east = west;
        double south = north;

        for (int i = 0; i < box.size(); i++) {
            JsonArray coord = JsonUtils.getJsonArrayAt(box, i);

            if (null == coord) {
                continue;
            }

            double x = coord.get(0).getAsDouble();
            double y = coord.get(1).getAsDouble();

            if (y > north) {
                north = y;
            }

            if (x < west) {
                west = x;
            }

            if (y < south) {
                south = y;
            }

            if (x > east) {
                east = x;
            }
        }

        // For the points (-80, 25), (-79, 25) and (-79, 26), this gives a north-west corner of
        // (26, -80) and a south-east corner of (25, -79).
        northWest = new LatLng(north, west);
        southEast = new LatLng(south, east);
    }
}
