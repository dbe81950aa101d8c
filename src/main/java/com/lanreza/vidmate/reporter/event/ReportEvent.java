package com.lanreza.vidmate.reporter.event;

import com.lanreza.vidmate.common.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * One event to report, of a kind (a number), with its name and values; send() hands it to
 * Analytics.
 */
public class ReportEvent {
    private final int kind;
    private String name;
    private final List<Object> values = new ArrayList<>();

    public ReportEvent(int kind) {
        this.kind = kind;
    }

    public ReportEvent name(String name) {
        this.name = name;
        return this;
    }

    public ReportEvent param(String key, Object value) {
        values.add(key);
        values.add(value);
        return this;
    }

    public void send() {
        values.add("kind");
        values.add(kind);
        Analytics.getInstance().report(name, values.toArray());
    }
}
