/*
 * Supplies the HashMap<String, Object> type that toJsonObject uses to serialize maps.
 */
package unnamed;

import java.util.HashMap;
import com.google.gson.reflect.TypeToken;

final class StringMapTypeToken extends TypeToken<HashMap<String, Object>> { }
