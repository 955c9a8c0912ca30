package unnamed;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonParser {

   /**
    * A JSON null counts as no value, exactly as a missing element does. isAbsent is the exact
    * inverse.
    */
   public static boolean hasValue(JsonElement el) {
      return ((el != null) && !(el instanceof JsonNull));
   }

   public static boolean isAbsent(JsonElement tree) {
      return (tree == null) || (tree instanceof JsonNull);
   }

   public static boolean isEmptyObject(JsonValue obj) {
     // True for null, JSON null, or an object with no entries.
     return isAbsent(obj) || obj.entrySet().isEmpty();
   }
   
   public static ArrayList<String> parseStringList(String s) {
      // Null input gives null, unlike toStringList, which turns null into an empty list.
      return (s == null) ? null : new GsonEngine().fromJson(s, new StringListTypeToken().getType());
   }

   public static ArrayList<String> toStringList(JsonArray arr) {
     return (arr != null) ? parseStringList(arr.toString()) : new ArrayList<String>();
   }

   public static JsonArray toJsonArray(ArrayList<String> values) {
      // The list is serialized to text and reparsed into a tree. Null gives null.
      return (values == null) ? null : parseJsonValue(new GsonEngine().toJsonObject(values, new StringListWriteType().getType())).getAsJsonArray();
   }

   public static JsonArray toJsonArrayTyped(List<?> values, Type type) {
      if (values == null)
         return null;
      return parseJsonValue(new GsonEngine().toJsonObject(values, type)).getAsJsonArray();
   }
   
   /**
    * Missing attributes, JSON nulls and a null object all yield the default: false here and 0 in
    * the numeric getters.
    */
   public static boolean getBoolean(JsonValue jv, String attrName) {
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
    * Returns null rather than 0 so callers can tell an absent value from zero; getLongObject does
    * the same.
    */
   public static Integer getInteger(JsonValue jv, String attrName) {
      Integer ret = null;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = new Integer(el.getAsInt());
         }
      }
      return ret;
   }

   public static int getInt(JsonValue jv, String attrName) {
      int ret = 0;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = el.getAsInt();
         }
      }
      return ret;
   }

   public static Long getLongObject(JsonValue jv, String attrName) {
      Long ret = null;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
       if (hasValue(el)) {
         ret = new Long(el.getAsLong());
       }
      }
      return ret;
   }

   public static long getLong(JsonValue jv, String attrName) {
      long ret = 0l;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
         if (hasValue(el)) {
            ret = el.getAsLong();
         }
      }
      return ret;
   }
   
   public static double getDouble(JsonValue jv, String attrName) {
      double ret = 0;
      if (jv != null) {
         JsonElement el = jv.get(attrName);
       if (hasValue(el)) {
         ret = el.getAsDouble();
       }
      }
      return ret;
   }

   public static String getString(JsonValue jv, String attrName) {
      String ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsString();
        }
      }
      return ret;
   }

   public static JsonArray getJsonArray(JsonValue jv, String attrName) {
      JsonArray ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsJsonArray();
        }
      }
      return ret;
   }
   
   public static ArrayList<String> getStringList(JsonValue jv, String attrName) {
      // Never returns null, because an absent array becomes an empty list.
      return toStringList(getJsonArray(jv, attrName));
   }

   public static JsonValue getJsonObject(JsonValue jv, String attrName) {
      JsonValue ret = null;
      if (jv != null) {
        JsonElement el = jv.get(attrName);
        if (hasValue(el)) {
          ret = el.getAsJsonObject();
        }
      }
      return ret;
   }

   public static JsonValue toJsonObject(Map<String, Object> map) {
      return (map == null) ? null : parseJsonValue(new GsonEngine().toJsonObject(map, new StringMapTypeToken().getType())).getAsJsonObject();
   }

   public static JsonValue toJsonObjectTyped(Map<?, ?> map, Type type) {
      return (map == null) ? null : parseJsonValue(new GsonEngine().toJsonObject(map, type)).getAsJsonObject();
   }

   public static HashMap<String, Object> toHashMap(JsonValue tree) {
      Object m = fromJsonValue(tree, new StringMapReadType().getType());
      // A null tree gives null.
      return (m != null) ? (HashMap<String, Object>) m : null;
   }
   
   public static JsonValue copyJsonObject(JsonValue tree) {
      // Copies by serializing and reparsing, so changes to the copy do not reach the original.
      return (tree == null) ? null : parseJsonObject(tree.toString());
   }

   public static Set<String> keySet(JsonValue jv) {
      // Returns a new set, never null and empty for a null object.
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
      return new GsonEngine().toJsonTree(value, type);
   }

   public static JsonElement toJsonValueWithAdapter(Object value, Class<?> adapterClass, Object adapter) {
      JsonConfigBuilder jsonBuilder = new JsonConfigBuilder();
      jsonBuilder.registerTypeAdapter(adapterClass, adapter);
      GsonEngine withAdapterEnabled = jsonBuilder.build();
      return withAdapterEnabled.toJsonTree(value);
   }

   public static Object fromJsonValue(JsonElement jsonElement, Type type) {
      return (jsonElement == null) ? null : new GsonEngine().fromJsonTree(jsonElement, type);
   }

   public static Object fromJson(String json, Type type) {
      if (json == null) {
         return null;
      } else {
         GsonEngine engine = new GsonEngine();
         JsonTokenReader jsonReader = new JsonTokenReader(new StringReader(json));
         // Lenient mode accepts relaxed JSON, such as unquoted names, that strict parsing rejects.
         jsonReader.setLenient(true);

         return engine.fromJson(jsonReader, type);
      }
   }

   public static Object fromJsonValueWithAdapter(JsonElement jsonElement, Class<?> adapterClass, Object adapter) {
      JsonConfigBuilder jsonBuilder = new JsonConfigBuilder();
      jsonBuilder.registerTypeAdapter(adapterClass, adapter);
      GsonEngine withAdapterEnabled = jsonBuilder.build();
      // Deserializes into adapterClass itself, the same type the adapter was registered for.
      return withAdapterEnabled.fromJsonTree(jsonElement, adapterClass);
   }

   /**
    * Returns null for an index out of range or an element that is not an object.
    */
   public static JsonValue getJsonObjectAt(JsonArray tree, int index) {
      JsonValue ret = null;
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
    * Returns 0.0 for an index out of range, a missing element or JSON null.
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

   public static JsonValue parseJsonObjectFrom(JsonElement obj) {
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
         if (StringUtils.isNotBlank(json)) {
            GsonEngine engine = new GsonEngine();
            JsonTokenReader jsonReader = new JsonTokenReader(new StringReader(json));
            jsonReader.setLenient(true);
            tree = engine.fromJson(jsonReader, JsonElement.class);
         }
      } catch (JsonParseFailure ex) {
         // Malformed input is logged and yields null.
         ex.printStackTrace();
      }
      return tree;
   }

   public static JsonValue parseJsonObject(String json) {
      return parseJsonObjectFrom(parseJsonValue(json));
   }

   public static JsonValue parseJsonObject(byte[] fromBytes) {
      // Bytes are decoded with the platform default charset.
      return parseJsonObject(new String(fromBytes));
   }

}
