package unnamed;

import java.util.ArrayList;

/**
 * Supplies the ArrayList<String> type that parseStringList reads into.
 */
final class StringListTypeToken extends TypeCapture<ArrayList<String>> { }
