/*
 * Wraps a String-to-Object HashMap with lenient typed getters. Each getter returns null when the
 * key is missing or its value has an unusable type, and the numeric getters also parse numeric
 * strings. The ...Or variants supply a default, and the ...OrBundles variants fall back to two
 * Android Bundles in turn. fromMap copies a map and strips sentinel values, and the map converts
 * to a Gson JsonObject through JsonUtils.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import com.google.gson.JsonObject;

public class ParamMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 0L;


    /**
     * Copies params, so removing sentinels leaves the caller's map untouched.
     */
    public static ParamMap fromMap(HashMap<String, Object> params) {
        ParamMap googleParams = new ParamMap(params);
        googleParams.removeSentinels();
        return googleParams;
    }


    public ParamMap() {
        super();
    }


    public ParamMap(Map<String, Object> data) {
        super(data);
    }


    public String getString(String key) {
        String result = null;
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof String) {
                result = (String) obj;
            }
        }

        return result;
    }


    /**
     * Looks in this map first, then bundle, then bundle2. A non-String value here counts as absent
     * and falls through to the bundles.
     */
    public String getStringOrBundles(String key, Bundle bundle, Bundle bundle2) {
        String value = getString(key);

        if (value == null) {
            if (bundle != null) {
                value = bundle.getString(key);
            }
        }

        if (value == null) {
            if (bundle2 != null) {
                value = bundle2.getString(key);
            }
        }

        return value;
    }


    /**
     * intValue truncates Number values, so 2.9 gives 2. Strings must parse as an integer, so "2.9"
     * or "abc" gives null.
     */
    public Integer getInteger(String key) {
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.intValue();
            } else if (obj instanceof String) {
                try {
                    return Integer.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            }
        }

        return null;
    }


    public int getIntOr(String key, int defaultVal) {
        int result = defaultVal;

        Integer val = getInteger(key);
        if (val != null) {
            result = val;
        }

        return result;
    }


    /**
     * Same rules as getInteger, with long conversion; a string outside the long range gives null.
     */
    public Long getLong(String key) {
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.longValue();
            } else if (obj instanceof String) {
                try {
                    return Long.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            }
        }

        return null;
    }


    /**
     * Accepts any Number or any string Double.valueOf can parse, such as "1e3"; an unparsable
     * string gives null.
     */
    public Double getDouble(String key) {
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.doubleValue();
            } else if (obj instanceof String) {
                try {
                    return Double.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            }
        }

        return null;
    }


    /**
     * Same as getDouble but narrowed to float, which can round large or precise values.
     */
    public Float getFloat(String key) {
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.floatValue();
            } else if (obj instanceof String) {
                try {
                    return Float.valueOf((String) obj);
                } catch (NumberFormatException e) {
                }
            }
        }

        return null;
    }


    /**
     * Only Boolean, Integer and String values count. Integer 1 is true and any other Integer is
     * false; the strings "true", "yes" and "1" are true in any case and any other string is false.
     * Other types, such as Long, give null.
     */
    public Boolean getBoolean(String key) {
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Boolean) {
                return (Boolean) obj;
            } else if (obj instanceof Integer) {
                Integer val = (Integer) obj;
                Boolean result = val.intValue() == 1;
                return result;
            } else if (obj instanceof String) {
                String val = ((String) obj).toLowerCase(Locale.US);

                Boolean result = val.equals("true") ||
                        val.equals("yes") ||
                        val.equals("1");

                return result;
            }
        }

        return null;
    }


    public boolean getBooleanOr(String key, boolean defaultVal) {
        boolean result = defaultVal;

        Boolean val = getBoolean(key);
        if (val != null) {
            result = val;
        }

        return result;
    }


    /**
     * containsKey guards each bundle because Bundle.getBoolean returns false for a missing key,
     * which would otherwise hide bundle2 and the default.
     */
    public boolean getBooleanOrBundles(String key, boolean defaultVal, Bundle bundle, Bundle bundle2) {
        boolean result = defaultVal;
        Boolean value = getBoolean(key);

        if (value == null) {
            if (bundle != null && bundle.containsKey(key)) {
                value = bundle.getBoolean(key);
            }
        }

        if (value == null) {
            if (bundle2 != null && bundle2.containsKey(key)) {
                value = bundle2.getBoolean(key);
            }
        }

        if (value != null) {
            result = value;
        }

        return result;
    }


    /**
     * Returns a new ParamMap copied from a nested Map, so puts on the result leave this map's
     * nested value unchanged; the nested values themselves are shared.
     */
    public ParamMap getParams(String key) {
        ParamMap result = null;
        Object obj = super.get(key);

        if (obj != null) {
            if (obj instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) obj;
                result = new ParamMap(map);
            }
        }

        return result;
    }


    public List<?> getList(String key) {
        List<?> result = null;
        Object value = super.get(key);

        if (value != null) {
            if (value instanceof List) {
                result = (List<?>) value;
            }
        }

        return result;
    }


    /**
     * Returns the stored list itself without checking its elements, so a non-String element fails
     * only when it is read as a String.
     */
    public List<String> getStringList(String key) {
        List<String> result = null;
        Object value = super.get(key);

        if (value != null) {
            if (value instanceof List) {
                result = (List<String>) value;
            }
        }

        return result;
    }


    public JsonObject getDictionary(String key) {
        JsonObject result = null;
        Object value = super.get(key);

        if (value != null) {
            if (value instanceof Map) {
                result = JsonUtils.toJsonObject((Map<String, Object>) value);
            }
        }

        return result;
    }


    public JsonObject toDictionary() {
        return JsonUtils.toJsonObject(this);
    }


    /**
     * Returns null when JsonUtils cannot convert the map.
     */
    @Override
    public String toString() {
        JsonObject dict = JsonUtils.toJsonObject(this);

        if (dict != null) {
            return dict.toString();
        } else {
            return null;
        }
    }


    /**
     * Collection.remove on the values view deletes one matching entry, key included, per call, so
     * each loop repeats until no value equals the sentinel. The Integer sentinel matches only
     * Integer values, and the String sentinel only an exact string.
     */
    private void removeSentinels() {
        final Integer INT_SENTINEL = -999;
        final String STRING_SENTINEL = "-999";

        Collection<Object> values = values();

        while (values.remove(INT_SENTINEL)) {
        }
        while (values.remove(STRING_SENTINEL)) {
        }
    }


    /**
     * Returns a copy, so callers can change it without removing entries, unlike the live keySet
     * view.
     */
    public Set<String> keys() {
        Set<String> keys = this.keySet();
        HashSet<String> hashSet = new HashSet<String>(keys);
        return hashSet;
    }


    /**
     * Shallow copy that overwrites existing keys with the values from params.
     */
    public void copyFrom(ParamMap params) {
        for (String key : params.keySet()) {
            put(key, params.get(key));
        }
    }
}
