package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's JSON helper (Gson). */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T parse(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** The host's other name of parse. */
    public static <T> T parseJson(String json, Class<T> cls) {
        return parse(json, cls);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /** The JSON array's items as cls. */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (JsonElement item : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(item, cls));
        }
        return list;
    }

    /** The JSON array's items as cls (the host's other name of parseList). */
    public static <T> List<T> parseJsonList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    /** The JSON array's items as cls, or null when the text is not a JSON array. */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        try {
            return parseList(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
