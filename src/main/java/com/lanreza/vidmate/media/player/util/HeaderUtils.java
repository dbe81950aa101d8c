package com.lanreza.vidmate.media.player.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP headers of a media request.
 */
public class HeaderUtils {
    /** The headers of the values given; an empty value gives no header. */
    public static Map<String, String> buildHeaders(String cookie, String referer, String userAgent) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
