/*
 * Gson TypeToken capturing HashMap<String, String>, used by FlurryTracker to turn event parameters
 * into a string map.
 */
package unnamed;

import java.util.HashMap;
import com.google.gson.reflect.TypeToken;

class ParamsTypeToken extends TypeToken<HashMap<String, String>> {
    final FlurryTracker owner;

    ParamsTypeToken(FlurryTracker owner) {
        this.owner = owner;
    }
}
