package com.lanreza.vidmate.reporter;

/**
 * Builds the fields of reports.
 */
public class ReportDataUtils {
    /** A copy of the fields (none for null) with the values put under the keys, pair by pair. */
    public static ReportData append(ReportData data, String[] keys, String[] values) {
        ReportData copy = new ReportData();
        if (data != null) {
            copy.putAll(data);
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            copy.put(keys[i], values[i]);
        }
        return copy;
    }
}
