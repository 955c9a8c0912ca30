package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.WDTDate;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Provides convenience type-specific wrappers for SharedPreferences
 */
public class SharedPrefs {

	/**
	 * One shared editor for all writes. Puts and removes are staged until apply or commit.
	 */
	protected static SharedPreferences prefs = null;
	protected static SharedPreferences.Editor editor;
	
	private static int precisionScale = 1000000; //works with lat/lng: 128.325 gets stored as 128325000
	
	/**
	 * Must be called at least once before SharedPrefs can be used
	 * @param context	Typically the application object
	 */
	public static void initialize(Context context) {
		// prefs must be set before the getString below. Repeat calls keep the first instance but
		// redo the version check.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
		//clear json config data as needed
		String version = SharedPrefs.getString("lastVersion");
		// The downloaded config is cleared once per new app version.
		boolean change = !WDTBaseApplication.getInstance().getVersionName().equals(version);
		if (change) {
			String jsonFile = "jsonconfig_2";
			remove(jsonFile);
			putString(WDTBaseApplication.getInstance().getVersionName(), "lastVersion");
			// A synchronous commit persists the removal before return, along with any other staged
			// edits.
			editor.commit();
		}		
	}	

	/**
	 * Commit changes - writes to disk asynchronously, fails silently
	 */
	public static void apply() {
		editor.apply();
	}
	
	/**
	 * Commit changes to disk synchronously
	 */
	public static void commit() {
		editor.commit();
	}
	
	/**
	 * Remove a stored value for the given key
	 * @param key	string under which value is stored
	 */
	public static void remove(String key) {
		editor.remove(key);
	}
	
	/**
	 * Check if prefs file has value for the given key
	 * @param key	string under which value would be stored
	 * @return		true if present
	 */
	public static boolean contains(String key) {
		return prefs.contains(key);
	}
	
	/**
	 * Get the boolean stored under the given key -- defaults to false
	 * @param key	string under which value would be stored
	 * @return		value or false if not found
	 */
	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	/**
	 * Get the boolean stored under the given key -- defaults to specified value if not found
	 * @param key	string under which value would be stored
	 * @param def	what to return if not found
	 * @return		value or default
	 */
	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	
	/**
	 * Save the boolean under the given key
	 * @param val	value to store/save
	 * @param key	string under which to store the value
	 */
	public static void putBoolean(boolean val, String key) {
		// Setters take the value first and the key second, the reverse of
		// SharedPreferences.Editor.
		editor.putBoolean(key, val);
	}
	
	/**
	 * Get the float stored under the given key
	 * @param key	string under which value would be stored
	 * @return		value or 0 if not found
	 */
	public static float getFloat(String key) {
		return prefs.getFloat(key, 0);
	}
	
	/**
	 * Save the value under the given key
	 * @param val	value to store/save
	 * @param key	string under which to store the value
	 */
	public static void putFloat(float val, String key) {
		editor.putFloat(key, val);
	}
	
	public static double getDouble(String key) {
		// A missing key reads as 0.0. Values stored with putInt come back divided by the scale.
		int intVal = prefs.getInt(key, 0);
		double val = intVal / (double) precisionScale;
		return val;
	}
	
	public static void putDouble(double val, String key) {
		// Truncates toward zero: 45.1234567 is stored as 45123456 and read back as 45.123456.
		// Magnitudes above about 2147.48 overflow int.
		int intVal = (int) (val * precisionScale);
		editor.putInt(key, intVal);
	}
	
	public static int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}
	
	public static void putInt(int val, String key) {
		editor.putInt(key, val);
	}
	
	/**
	 * Get the value under specified key or 0 if not found
	 * @param key	string under which value would be stored
	 * @return		value or 0
	 */
	public static long getLong(String key) {
		return prefs.getLong(key, 0L);
	}
	
	public static void putLong(long val, String key) {
		editor.putLong(key, val);
	}
	
	/**
	 * Get the string under specified key or null if not found
	 * @param key	string under which value would be stored
	 * @return		value or null
	 */
	public static String getString(String key) {
		return prefs.getString(key, null);
	}
	
	/**
	 * Get the string under specified key or specified default if not found
	 * @param key	string under which value would be stored
	 * @param def	value to return if not found
	 * @return		value or specified default
	 */
	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}
	
	/**
	 * Save the string under the given key
	 * @param val	the string value to store/save
	 * @param key	string under which to store the value
	 */
	public static void putString(String val, String key) {
		editor.putString(key, val);
	}

	/**
	 * Attempt re-encoding of a string and store the result if there is one
	 * @param str		old encoded string
	 * @param key		key under which to store re-encoded string
	 */
	public static void reencodeString(String str, String key) {
		// When reencode returns null, nothing is staged and the old value stays.
		String reencoded = KeyCodec.reencode(str);
		if (reencoded != null) {
			SharedPrefs.putEncodedString(reencoded, key);
		}
	}
	
	/**
	 * Get the secured/encrypted string under specified key or null if not found
	 * @param key	string under which value would be stored
	 * @return		value or null
	 */
	public static String getSecureString(String key) {
		// Two layers, decoded and then decrypted. Null if the key is missing.
		String val = null;
		String stored = getDecodedString(key);
		if (stored != null) {
			val = KeyCodec.decrypt(stored);
		}
		return val;
	}
	
	/**
	 * Save obfuscated value
	 */
	public static void putEncodedString(String val, String key) {
		// Only staged; apply or commit is still needed.
		val = KeyCodec.encode(val);
		putString(val, key);
	}
	
	/**
	 * Get the decoded string under specified key or null if not found
	 * @param key	string under which value would be stored
	 * @return		value or null
	 */
	public static String getDecodedString(String key) {
		String val = null;
		String stored = getString(key);
		if (stored != null) {
			val = KeyCodec.decode(stored);
		}
		return val;
	}
	
	/**
	 * Get the stored String parsed as JsonObject
	 * @param key	string under which value would be stored
	 * @return		parsed object
	 */
	public static JsonObject getJsonValue(String key) {
		String jsonStr = getString(key);
		// A missing key passes null to the parser.
		JsonObject json = JsonUtils.parseJsonObject(jsonStr);
		return json;
	}
	
	public static void putJsonValue(JsonObject json, String key) {
		// json must be non-null.
		String jsonStr = json.toString();
		putString(jsonStr, key);
	}
	
	/**
	 * Get the stored String parsed as JsonArray
	 * @param key	string under which value would be stored
	 * @return		parsed array
	 */
	public static JsonArray getJsonArray(String key) {
		String jsonStr = getString(key);
		JsonArray json = JsonUtils.parseJsonArray(jsonStr);
		return json;
	}
	
	public static WDTDate getDate(String key) {
		WDTDate date = null;
		// The contains check lets a missing key give null rather than a date at 0 millis.
		if (contains(key)) {
			long millis = getLong(key);
			date = WDTDate.fromMillis(millis);
		}
		return date;
	}
	
	public static void putDate(WDTDate date, String key) {
		// date must be non-null. It is stored as epoch millis, readable with getLong.
		putLong(date.toMillis(), key);
	}
	
}
