package com.lanreza.vidmate.utils;

import java.util.UUID;

/**
 * Ids that the reports use to tie their events together.
 */
public class IdUtils {
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
