package unnamed;

import java.util.ArrayList;

/**
 * Supplies the ArrayList<String> type that toJsonArray uses when writing.
 */
final class StringListWriteType extends TypeCapture<ArrayList<String>> { }
