/*
 * Wraps one shared Gson instance for turning objects into JSON and back.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson. A parse that fails gives null, as the callers expect.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any exception, such as malformed JSON or a type mismatch, gives null, so null cannot
        // tell a failure from JSON null.
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
