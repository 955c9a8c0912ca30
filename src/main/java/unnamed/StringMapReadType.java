/*
 * Supplies the HashMap<String, Object> type that toHashMap uses when deserializing trees.
 */
package unnamed;

import java.util.HashMap;
import com.google.gson.reflect.TypeToken;

final class StringMapReadType extends TypeToken<HashMap<String, Object>> {
}
