/*
 * Supplies the ArrayList<String> type that toJsonArray uses to serialize lists.
 */
package unnamed;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

final class StringListWriteType extends TypeToken<ArrayList<String>> { }
