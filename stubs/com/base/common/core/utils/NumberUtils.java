/* Stand-in for the maker's core library (com.base.common), which no registry serves. */
package com.base.common.core.utils;

public class NumberUtils {
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
