/*
 * Wraps one shared Gson so every caller parses and serializes with the same configuration. The
 * Type overload serves generic targets that a Class object cannot express.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析工具，整个应用共用一个 Gson
 */
public class JsonUtils {

    public static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
