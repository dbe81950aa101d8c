package com.lanreza.vidmate.host.common;

import java.nio.charset.StandardCharsets;

/**
 * The update service sends its answer's "data" as Base64 of the JSON document.
 */
public class PayloadDecoder {
    public static String decode(String data) {
        byte[] bytes = com.baidu.util.Base64.decode(data.getBytes(StandardCharsets.US_ASCII));
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
