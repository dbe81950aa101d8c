/*
 * Turns a ReportInfo into one sent report: its event names the report, and each entry of its
 * values goes on the reporter before send.
 */
package com.lanreza.vidmate.common;

import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.reporter.ReporterFactory;

import java.util.Map;

/**
 * Sends the report that a screen was opened with.
 */
public class ReporterHelper {
    public static void report(ReportInfo info) {
        // A missing info or event sends nothing.
        if (info == null || info.event == null) {
            return;
        }
        ReporterFactory.Reporter reporter = ReporterFactory.getReporter().event(info.event);
        for (Map.Entry<String, String> e : info.values.entrySet()) {
            reporter.put(e.getKey(), e.getValue());
        }
        reporter.send();
    }
}
