package com.lanreza.vidmate.reporter;

import java.util.LinkedHashMap;

/**
 * The fields that a screen hands on for its pages' reports, by name.
 */
public class ReportData extends LinkedHashMap<String, String> {
}
