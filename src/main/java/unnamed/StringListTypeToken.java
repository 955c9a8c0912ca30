/*
 * Captures ArrayList<String> at runtime so Gson can read JSON string arrays.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

final class StringListTypeToken extends TypeToken<ArrayList<String>> { }
