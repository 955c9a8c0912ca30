/*
 * Wraps Gson JSON trees in helpers that tolerate null. The typed getters return false, 0 or null
 * when the object is null, the key is missing or the value is JSON null, using hasValue for that
 * check. Conversions between Java lists or maps and JsonArray or JsonObject serialize to text with
 * a fresh Gson and reparse through parseJsonValue. parseJsonValue reads leniently and returns null
 * for blank or malformed input. The TypeToken subclasses supply the generic types Gson needs.
 */
package unnamed;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

public final class JsonUtils {

   /**
    * A missing key (Java null) and an explicit JSON null both count as having no value; every
    * getter relies on this.
    */
   public static boolean hasValue(JsonElement el) {
      return ((el != null) && !(el instanceof JsonNull));
   }

   public static boolean isAbsent(JsonElement tree) {
      return (tree == null) || (tree instanceof JsonNull);
   }

   /**
    * The || short-circuits, so entrySet is never called on a null object.
    */
   public static boolean isEmptyObject(JsonObject obj) {
     return isAbsent(obj) || obj.entrySet().isEmpty();
   }
   
   public static ArrayList<String> parseStringList(String s) {
      return (s == null) ? null : new Gson().fromJson(s, new StringListTypeToken().getType());
   }

   /**
    * Unlike parseStringList, a null array yields an empty list rather than null; conversion
    * round-trips through the array's JSON text.
    */
   public static ArrayList<String> toStringList(JsonArray arr) {
     return (arr != null) ? parseStringList(arr.toString()) : new ArrayList<String>();
   }

   public static JsonArray toJsonArray(ArrayList<String> values) {
      // Serializes the list to JSON text, then reparses it with parseJsonValue to obtain a tree.
      return (values == null) ? null : parseJsonValue(new Gson().toJson(values, new StringListWriteType().getType())).getAsJsonArray();
   }

   public static JsonArray toJsonArrayTyped(List<?> values, Type type) {
      if (values == null)
         return null;
      return parseJsonValue(new Gson().toJson(values, type)).getAsJsonArray();
   }
   
   /**
    * Both {} and {"flag":null} give false for "flag".
    */
   public static boolean getBoolean(JsonObject jv, String attrName) {
      boolean ret = false;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = el.getAsBoolean();
         }
      }
      return ret;
   }

   /**
    * Returns null when absent, whereas getInt returns 0, so callers can tell a missing value from
    * a zero.
    */
   public static Integer getInteger(JsonObject jv, String attrName) {
      Integer ret = null;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = new Integer(el.getAsInt());
         }
      }
      return ret;
   }

   public static int getInt(JsonObject jv, String attrName) {
      int ret = 0;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = el.getAsInt();
         }
      }
      return ret;
   }

   /**
    * Boxed counterpart of getLong: null when absent instead of 0.
    */
   public static Long getLongObject(JsonObject jv, String attrName) {
      Long ret = null;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
       if (hasValue(el)) {
         ret = new Long(el.getAsLong());
       }
      }
      return ret;
   }

   public static long getLong(JsonObject jv, String attrName) {
      long ret = 0l;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = el.getAsLong();
         }
      }
      return ret;
   }
   
   public static double getDouble(JsonObject jv, String attrName) {
      double ret = 0;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
       if (hasValue(el)) {
         ret = el.getAsDouble();
       }
      }
      return ret;
   }

   /**
    * A numeric value is returned as text, e.g. {"n":5} gives "5".
    */
   public static String getString(JsonObject jv, String attrName) {
      String ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsString();
        }
      }
      return ret;
   }

   public static JsonArray getJsonArray(JsonObject jv, String attrName) {
      JsonArray ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsJsonArray();
        }
      }
      return ret;
   }
   
   /**
    * A missing or null attribute produces an empty list through toStringList.
    */
   public static ArrayList<String> getStringList(JsonObject jv, String attrName) {
      return toStringList(getJsonArray(jv, attrName));
   }

   public static JsonObject getJsonObject(JsonObject jv, String attrName) {
      JsonObject ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsJsonObject();
        }
      }
      return ret;
   }

   public static JsonObject toJsonObject(Map<String, Object> map) {
      return (map == null) ? null : parseJsonValue(new Gson().toJson(map, new StringMapTypeToken().getType())).getAsJsonObject();
   }

   public static JsonObject toJsonObjectTyped(Map<?, ?> map, Type type) {
      return (map == null) ? null : parseJsonValue(new Gson().toJson(map, type)).getAsJsonObject();
   }

   public static HashMap<String, Object> toHashMap(JsonObject tree) {
      // Gson fills an Object-valued map using its default types, so {"n":1} maps "n" to the Double
      // 1.0; a null tree returns null.
      Object m = fromJsonValue(tree, new StringMapReadType().getType());
      return (m != null) ? (HashMap<String, Object>) m : null;
   }
   
   public static JsonObject copyJsonObject(JsonObject tree) {
      // Makes a deep copy by serializing to text and reparsing, so changing the copy leaves the
      // original untouched.
      return (tree == null) ? null : parseJsonObject(tree.toString());
   }

   /**
    * A null object gives an empty set; the result is a new set, not a live view of the object's
    * keys.
    */
   public static Set<String> keySet(JsonObject jv) {
      if (jv == null)
         return new HashSet<String>();
      Set<Map.Entry<String, JsonElement>> attrs = jv.entrySet();
      Set<String> ret = new HashSet<String>(attrs.size());
      for (Map.Entry<String, JsonElement> ent : attrs) {
         ret.add(ent.getKey());
      }
      return ret;
   }

   public static JsonElement toJsonValue(Object value, Type type) {
      return new Gson().toJsonTree(value, type);
   }

   /**
    * The adapter applies only to adapterClass; all other types use Gson's defaults.
    */
   public static JsonElement toJsonValueWithAdapter(Object value, Class<?> adapterClass, Object adapter) {
      GsonBuilder jsonBuilder = new GsonBuilder();
      jsonBuilder.registerTypeAdapter(adapterClass, adapter);
      Gson withAdapterEnabled = jsonBuilder.create();
      return withAdapterEnabled.toJsonTree(value);
   }

   public static Object fromJsonValue(JsonElement jsonElement, Type type) {
      return (jsonElement == null) ? null : new Gson().fromJson(jsonElement, type);
   }

   public static Object fromJson(String json, Type type) {
      if (json == null) {
         return null;
      } else {
         Gson engine = new Gson();
         JsonReader jsonReader = new JsonReader(new StringReader(json));
         // Lenient mode lets Gson accept relaxed syntax such as unquoted names or single-quoted
         // strings.
         jsonReader.setLenient(true);

         return engine.fromJson(jsonReader, type);
      }
   }

   public static Object fromJsonValueWithAdapter(JsonElement jsonElement, Class<?> adapterClass, Object adapter) {
      GsonBuilder jsonBuilder = new GsonBuilder();
      jsonBuilder.registerTypeAdapter(adapterClass, adapter);
      Gson withAdapterEnabled = jsonBuilder.create();
      return withAdapterEnabled.fromJson(jsonElement, adapterClass);
   }

   /**
    * An out-of-range index, or an element that is not an object, yields null.
    */
   public static JsonObject getJsonObjectAt(JsonArray tree, int index) {
      JsonObject ret = null;
      try {
         ret = parseJsonObjectFrom(tree.get(index));
      } catch (IndexOutOfBoundsException ex) {
         // ignore
      }
      return ret;
   }

   public static JsonArray getJsonArrayAt(JsonArray tree, int index) {
      JsonArray ret = null;
      try {
         ret = asJsonArray(tree.get(index));
      } catch (IndexOutOfBoundsException ex) {
         // ignore
      }
      return ret;
   }

   /**
    * An out-of-range index or a JSON null element yields 0.0.
    */
   public static double getDoubleAt(JsonArray tree, int index) {
      double ret = 0.0;
      try {
         JsonElement el = tree.get(index);
         if (hasValue(el)) {
            ret = el.getAsDouble();
         }
      } catch (IndexOutOfBoundsException ex) {
         // ignore
      }
      return ret;
   }

   public static JsonArray asJsonArray(JsonElement arr) {
      boolean valid = (arr != null) && arr.isJsonArray();
      return (valid) ? arr.getAsJsonArray() : null;
   }

   public static JsonObject parseJsonObjectFrom(JsonElement obj) {
      boolean valid = (obj != null) && obj.isJsonObject();
      return (valid) ? obj.getAsJsonObject() : null;
   }

   public static JsonArray parseJsonArray(String json) {
      return asJsonArray(parseJsonValue(json));
   }

   // Leniently parses a JSON string into a tree; returns null for blank or malformed input.
   public static JsonElement parseJsonValue(String json) {
      JsonElement tree = null;
      try {
         // Blank input returns null without parsing; malformed input raises JsonParseException,
         // which is printed and also yields null.
         if (StringUtils.isNotBlank(json)) {
            Gson engine = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(json));
            jsonReader.setLenient(true);
            tree = engine.fromJson(jsonReader, JsonElement.class);
         }
      } catch (JsonParseException ex) {
         ex.printStackTrace();
      }
      return tree;
   }

   public static JsonObject parseJsonObject(String json) {
      // Input that parses to something other than an object, such as "[1]", yields null.
      return parseJsonObjectFrom(parseJsonValue(json));
   }

   public static JsonObject parseJsonObject(byte[] fromBytes) {
      // Bytes are decoded with the platform default charset.
      return parseJsonObject(new String(fromBytes));
   }

}
