package com.ixnobex.library.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from objects, with Gson; text that is absent or not JSON of the class gives null.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The JSON array as a list of the class. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        return fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    private static <T> T fromJson(String json, java.lang.reflect.Type type) {
        try {
            return json == null ? null : GSON.<T>fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
