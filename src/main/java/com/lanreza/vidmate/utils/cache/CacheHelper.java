package com.lanreza.vidmate.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers that the app keeps in memory while it runs, by address.
 */
public class CacheHelper {
    private static final Map<String, String> answers = new HashMap<>();

    public static synchronized void clear() {
        answers.clear();
    }
}
