/*
 * Wraps one shared Gson instance, configured with MapTypeAdapter for Map<Object, Object> and
 * Map<String, Object> and with HTML escaping turned off. Parse and serialize failures are logged
 * instead of thrown.
 */
package com.zalnelor.ktvlib.utils;

import android.os.SystemClock;

import com.zalnelor.ktvlib.KtvLib;
import elvolio.ElvoLio;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonParser {
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<Map<Object, Object>>() {
            }.getType(), new MapTypeAdapter())
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeAdapter())
            .disableHtmlEscaping()
            .create();

    /**
     * Returns the parsed object, or null when Gson throws anything, such as on a malformed string.
     * In debug builds it also logs the string length and class when parsing used more than 20 ms
     * of this thread's CPU time, as measured by SystemClock.currentThreadTimeMillis.
     */
    public static Object parseJson(String json, Class classOfT) {
        long startCurrentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        try {
            return gson.fromJson(json, classOfT);
        } catch (Throwable e) {
            ElvoLio.e("JsonParser", json, e);
        } finally {
            if (KtvLib.INSTANCE.isDebuggable()) {
                long currentThreadTimeMillis = (SystemClock.currentThreadTimeMillis() - startCurrentThreadTimeMillis);
                if (currentThreadTimeMillis > 20) {
                    ElvoLio.e("JsonParser", "cost to much time:" + json.length() + ",clz:" + classOfT.getName() + ",t:" + currentThreadTimeMillis, null);
                }
            }
        }
        return null;
    }

    /**
     * Falls back to the text {} when serialization throws, so callers get a string instead of an
     * exception.
     */
    public static String toJsonString(Object src) {
        try {
            return gson.toJson(src);
        } catch (Throwable t) {
            ElvoLio.e("JsonParser", "toJson", t);
            return "{}";
        }
    }

    /**
     * Serializes any Number as a JSON primitive holding the same value.
     */
    public static class NumberTypeAdapter implements JsonSerializer<Number> {
        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
