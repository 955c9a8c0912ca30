package unnamed;

import java.util.ArrayList;

/**
 * Captures the full generic list type so fromJson knows the element type despite erasure.
 */
final class AlertListType extends TypeCapture<ArrayList<WeatherAlert>> {
}
