package com.lanreza.vidmate.utils;

/**
 * Reads a string piece by piece: each next(delimiter) gives the text up to the delimiter and moves
 * past it.
 */
public class StringScanner {
    private final String content;
    private int position;

    public StringScanner(String content) {
        this.content = content == null ? "" : content;
    }

    /** Whether the delimiter still comes in the rest of the string. */
    public boolean hasNext(String delimiter) {
        return content.indexOf(delimiter, position) >= 0;
    }

    /** The text up to the delimiter, or null when it doesn't come again. */
    public String next(String delimiter) {
        int end = content.indexOf(delimiter, position);
        if (end < 0) {
            return null;
        }
        String value = content.substring(position, end);
        position = end + delimiter.length();
        return value;
    }
}
