/*
 * Gson type token for an ArrayList of WeatherAlert, used when parsing alert arrays.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

final class AlertListType extends TypeToken<ArrayList<WeatherAlert>> {
}
