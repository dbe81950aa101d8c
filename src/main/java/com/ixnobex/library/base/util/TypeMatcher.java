package com.ixnobex.library.base.util;

/**
 * Tells whether a content type is the one named, ignoring case.
 */
public class TypeMatcher {
    public static boolean matches(String type, String value) {
        return type != null && type.equalsIgnoreCase(value);
    }
}
