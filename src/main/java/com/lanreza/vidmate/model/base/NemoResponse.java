package com.lanreza.vidmate.model.base;

/**
 * An answer of the content service.
 */
public class NemoResponse {

    /**
     * The base of the data classes that an answer's data is read into.
     */
    public static class Convertable {
    }
}
