package com.ixnobex.library.base.utils;

import android.util.Base64;

/**
 * Encodes bytes as text (Base64 without line breaks).
 */
public class EncodeUtils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
