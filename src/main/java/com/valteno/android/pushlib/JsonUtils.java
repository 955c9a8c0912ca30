package com.valteno.android.pushlib;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.GsonEngine;
import unnamed.JsonArray;
import unnamed.JsonElement;
import unnamed.JsonNull;
import unnamed.JsonValue;
import unnamed.JsonParser;

/**
 * Null-tolerant helpers: the getters return null when the object is null, the key is absent, or
 * the value is JSON null.
 */
final class JsonUtils {

    static ArrayList<String> parseStringList(String data) {
        return data == null ? null : (ArrayList)((GsonEngine)(new GsonEngine())).a(data, (new StringListToken()).b());
    }

    static ArrayList<String> toStringList(JsonArray arr) {
        // Unlike parseStringList, a null array gives an empty list rather than null.
        return arr!= null ? parseStringList(arr.toString()) :  new ArrayList();
    }

    static JsonArray toJsonList(List apilist, Type clazz) {
        return apilist == null ? null : parseElement(((GsonEngine)(new GsonEngine())).b(apilist, clazz)).m();
    }

    static String getString(JsonValue object, String key) {
        Object value = null;
        if(object != null) {
            JsonElement cell = object.c(key);
            if(isPresent(cell)) {
                value = cell.c();
            }
        }

        return (String)value;
    }

    static JsonArray getArray(JsonValue object, String key) {
        Object value = null;
        if(object != null) {
            JsonElement cell = object.c(key);
            if(isPresent(cell)) {
                value = cell.m();
            }
        }

        return (JsonArray)value;
    }

    static JsonValue getObject(JsonValue object, String key) {
        JsonValue value = null;
        if(object != null) {
            JsonElement cell = object.c(key);
            if(isPresent(cell)) {
                value = cell.l();
            }
        }

        return value;
    }

    static JsonValue toObject(JsonValue arr) {
        return arr == null ? null : parseObject(arr.toString());
    }

    static JsonValue asObject(JsonElement object) {
        return (JsonValue)((object != null && ((JsonElement)object).i()?1:0) != 0?((JsonElement)object).l():null);
    }

    static JsonElement parseElement(String data) {
        return AppUtils.isPresent(data)?(new JsonParser()).a(data):null;
    }

    static JsonValue parseObject(String data) {
        return asObject(parseElement(data));
    }

    static JsonValue parseBytes(byte[] rawData) {
        // Decodes with the platform default charset.
        return parseObject(new String(rawData));
    }

    static JsonArray toJsonArray(Set<String> rawStrings) {
        // rawStrings must be non-null; each string is parsed as its own JSON element.
        Iterator iterator = rawStrings.iterator();
        JsonArray result = new JsonArray();

        while (iterator.hasNext()) {
            result.a(parseElement((String) iterator.next()));
        }

        return result;
    }

    static Object fromElement(JsonElement element, Class clazz) {
        return ((GsonEngine)(new GsonEngine())).a(element, clazz);
    }

    static Object fromField(JsonValue object, String key, Class clazz) {
        // Unlike the getters, object must be non-null here.
        return fromElement(object.c(key), clazz);
    }

    /**
     * JSON null is treated the same as a missing key.
     */
    private static boolean isPresent(JsonElement cell) {
        boolean present = true;
        if(cell == null || cell instanceof JsonNull) {
            present = false;
        }

        return present;
    }
}
