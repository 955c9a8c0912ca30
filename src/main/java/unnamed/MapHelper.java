package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Google map helpers
 */
public final class MapHelper {

	/**
	 * Disables the map's gestures, zoom controls and toolbar
	 * @param map the map to modify
	 */
	public static void lockUiSettings(GoogleMap map) {
		// Lock interaction
		UiSettings settings = map.getUiSettings();
		settings.setScrollGesturesEnabled(false);
		settings.setZoomControlsEnabled(false);
		settings.setZoomGesturesEnabled(false);
		settings.setRotateGesturesEnabled(false);
		settings.setMapToolbarEnabled(false);
	}
	
	/**
	 * Draws a filled circle on a map, removing the passed circle first
	 * @param map the map to draw on
	 * @param circle the current circle to remove
	 * @param latLng the location on the map for this circle
	 * @param radius the radius in meters for this circle
	 * @param color the internal color of this circle
	 * @param strokeColor the color of the border for this circle
	 */
	public static void drawCircle(GoogleMap map, Circle circle, LatLng latLng, double radius, int color, int strokeColor) {
		// With a null map nothing happens, and the old circle is not removed either.
		if (map != null) {
    		if (circle != null) {
    			removeCircle(circle);
    		}
    		// The radius is in meters. The new circle is not returned to the caller.
    		map.addCircle(new CircleOptions().center(latLng).radius(radius).fillColor(color).strokeColor(strokeColor));
		}
    }
	
	/**
	 * Removes a map circle
	 */
	public static void removeCircle(Circle circle) {
		// Accepts null so callers can pass a circle that was never drawn.
		if (circle != null) {
			circle.remove();
		}
	}
}
