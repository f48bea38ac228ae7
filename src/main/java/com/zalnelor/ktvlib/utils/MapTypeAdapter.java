/*
 * Turns a JSON object into nested plain Java values. deserialize hands the object to toMap. toMap
 * walks the entries in order and passes each value to toValue. toValue calls itself for nested
 * objects and arrays, so the result holds only Map, List, Boolean, Long, Double, String or null.
 */
package com.zalnelor.ktvlib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map in key order, keeping whole numbers whole: 3 becomes the Long 3
 * rather than the Double 3.0 that Gson's default gives; other numbers stay Double.
 */
public class MapTypeAdapter implements JsonDeserializer<Map<String, Object>> {
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON null gives a null map, not an empty one; any other non-object element makes
        // getAsJsonObject throw.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        return toMap(json.getAsJsonObject());
    }

    private static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double value = primitive.getAsDouble();
            // A whole-valued finite number within long range is returned as a Long: 3 gives 3L,
            // while 2.5 (rint gives 2.0) and NaN (never equal to itself) stay Double.
            if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < Long.MAX_VALUE) {
                return primitive.getAsLong();
            }
            return value;
        }
        // The only primitive left after booleans and numbers is a string.
        return primitive.getAsString();
    }
}
