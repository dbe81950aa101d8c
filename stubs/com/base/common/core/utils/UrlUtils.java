/* Stand-in for the maker's core library (com.base.common), which no registry serves. */
package com.base.common.core.utils;

public class UrlUtils {
    /** Trims a redirect target and gives a scheme-relative one ("//host/...") the http scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "http:" + url : url;
    }
}
