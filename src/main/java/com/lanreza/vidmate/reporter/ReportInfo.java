package com.lanreza.vidmate.reporter;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A report that a list hands to the screen it opens (an intent extra under this class's simple
 * name): the event and its values, sent again each time the user acts on the opened item.
 */
public class ReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String event;
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
}
