package unnamed;

import java.util.HashMap;

/**
 * Supplies the HashMap<String, Object> type that toJsonObject uses when writing.
 */
final class StringMapTypeToken extends TypeCapture<HashMap<String, Object>> { }
