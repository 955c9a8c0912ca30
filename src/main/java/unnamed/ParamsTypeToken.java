package unnamed;

import java.util.HashMap;

/**
 * Captures HashMap<String, String> as a runtime Type for the JSON conversion in logEvent.
 */
class ParamsTypeToken extends TypeCapture<HashMap<String, String>> {
    final FlurryTracker owner;

    ParamsTypeToken(FlurryTracker owner) {
        this.owner = owner;
    }
}
