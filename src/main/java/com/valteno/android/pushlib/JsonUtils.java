/*
 * Static Gson helpers for reading and building JSON trees: parsing strings or bytes into elements
 * and objects, reading fields where a missing key and JSON null both mean absent, and converting
 * between Java lists and JsonArray. The field getters and list helpers turn a null argument into a
 * null or empty result rather than throwing.
 */
package com.valteno.android.pushlib;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class JsonUtils {

    static ArrayList<String> parseStringList(String data) {
        // The generic element type comes from StringListTypeCapture; a null string yields null,
        // not an empty list.
        return data == null ? null : (ArrayList)new Gson().fromJson(data, (new StringListTypeCapture()).getType());
    }

    static ArrayList<String> toStringList(JsonArray arr) {
        // Unlike parseStringList, a null array gives an empty list; the array round-trips through
        // its JSON text.
        return arr!= null ? parseStringList(arr.toString()) :  new ArrayList();
    }

    static JsonArray toJsonList(List list, Type listType) {
        // Serialises with the given type and reparses; getAsJsonArray throws if the list did not
        // serialise to an array.
        return list == null ? null : parseElement(new Gson().toJson(list, listType)).getAsJsonArray();
    }

    static String getString(JsonObject object, String key) {
        String value = null;
        if(object != null) {
            // Only a missing key or JSON null gives null; a value of the wrong kind reaches Gson's
            // getAs conversion, which throws.
            JsonElement cell = object.get(key);
            if(isPresent(cell)) {
                value = cell.getAsString();
            }
        }

        return value;
    }

    static JsonArray getArray(JsonObject object, String key) {
        JsonArray value = null;
        if(object != null) {
            JsonElement cell = object.get(key);
            if(isPresent(cell)) {
                value = cell.getAsJsonArray();
            }
        }

        return value;
    }

    static JsonObject getObject(JsonObject object, String key) {
        JsonObject value = null;
        if(object != null) {
            JsonElement cell = object.get(key);
            if(isPresent(cell)) {
                value = cell.getAsJsonObject();
            }
        }

        return value;
    }

    static JsonObject toObject(JsonObject object) {
        // A text round trip, so the result is a separate tree and changes to it leave the input
        // untouched.
        return object == null ? null : parseObject(object.toString());
    }

    static JsonObject asObject(JsonElement object) {
        return object != null && object.isJsonObject() ? object.getAsJsonObject() : null;
    }

    static JsonElement parseElement(String data) {
        return AppUtils.isPresent(data)?(new JsonParser()).parse(data):null;
    }

    static JsonObject parseObject(String data) {
        return asObject(parseElement(data));
    }

    static JsonObject parseBytes(byte[] rawData) {
        // Decodes with the platform default charset.
        return parseObject(new String(rawData));
    }

    static JsonArray toJsonArray(Set<String> rawStrings) {
        Iterator iterator = rawStrings.iterator();
        JsonArray result = new JsonArray();

        while (iterator.hasNext()) {
            // Each string is parsed as JSON, not added as a string value, so "{\"a\":1}" becomes
            // an object; an entry parseElement turns into null is stored as JSON null.
            result.add(parseElement((String) iterator.next()));
        }

        return result;
    }

    static Object fromElement(JsonElement element, Class clazz) {
        return new Gson().fromJson(element, clazz);
    }

    static Object fromField(JsonObject object, String key, Class clazz) {
        return fromElement(object.get(key), clazz);
    }

    private static boolean isPresent(JsonElement cell) {
        boolean present = true;
        if(cell == null || cell instanceof JsonNull) {
            present = false;
        }

        return present;
    }
}
