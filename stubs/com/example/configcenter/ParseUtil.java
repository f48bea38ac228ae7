package com.example.configcenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stand-in for the config centre's parse helper: the JSON text of property topKey (or its member
 * subKey, when not empty) as the given type, or null when absent or unreadable.
 */
public final class ParseUtil {
    private static final Gson GSON = new Gson();

    private ParseUtil() {
    }

    public static Object parseObject(Map map, String topKey, String subKey, TypeToken<?> type) {
        Object text = map == null ? null : map.get(topKey);
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(text.toString());
            if (subKey != null && !subKey.isEmpty()) {
                element = element instanceof JsonObject ? ((JsonObject) element).get(subKey) : null;
            }
            return element == null ? null : GSON.fromJson(element, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
