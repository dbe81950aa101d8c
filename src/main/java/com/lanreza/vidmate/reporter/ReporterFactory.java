package com.lanreza.vidmate.reporter;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.reporter.event.ReportEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the reporters that send the app's events: an event name with its key/value pairs goes to
 * the app's Analytics.
 */
public class ReporterFactory {

    public static Reporter getReporter() {
        return new Reporter();
    }

    public static class Reporter {
        private String event;
        private final List<Object> keyValues = new ArrayList<>();

        /** An event of a kind, filled with its name and values and sent by itself. */
        public ReportEvent event(ReportEvent event) {
            return event;
        }

        public Reporter event(String event) {
            this.event = event;
            return this;
        }

        public Reporter put(String key, Object value) {
            keyValues.add(key);
            keyValues.add(value);
            return this;
        }

        public void send() {
            Analytics.getInstance().report(event, keyValues.toArray());
        }

        public void report() {
            send();
        }

        public void sendEvent(String event) {
            event(event).send();
        }
    }
}
