package unnamed;

import java.util.HashMap;

/**
 * Supplies the HashMap<String, Object> type that toHashMap reads into.
 */
final class StringMapReadType extends TypeCapture<HashMap<String, Object>> {
}
