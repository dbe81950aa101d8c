package com.lanreza.vidmate.host.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one of the host's settings, kept as JSON under its key in the "host_config" preferences,
 * into the class of that key; an absent or unknown key gives null.
 */
public class ConfigReader {
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put("colseLite", LiteConfig.class);
    }

    public static Object read(Context context, String key) {
        Class<?> type = TYPES.get(key);
        String json = context.getSharedPreferences("host_config", Context.MODE_PRIVATE).getString(key, null);
        if (type == null || json == null) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }
}
