/*
 * Collects the values of one playback report as a flat list of key and value pairs, in the order
 * the setters are called. Each setter goes through put, which appends to the single event that the
 * builder holds, and build hands back that same event.
 */
package com.lanreza.vidmate.ui.video.player;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a playback report (start, render, end, error, replay), as the reports name them.
 */
public class PlayerEvent {
    /**
     * Alternating pairs: each even index holds a key string and the following odd index holds its
     * value, a String or a boxed Long or Integer. Calling a setter twice adds a second pair
     * instead of replacing the first, so a key can appear more than once.
     */
    final List<Object> values = new ArrayList<>();

    public static class Builder {
        /**
         * There is one event per builder, and build returns it without copying, so setters called
         * after build still change the event that was already built.
         */
        private final PlayerEvent event = new PlayerEvent();

        /**
         * Every setter ends here. For example, setVideoId("a").setPosition(5) leaves values as
         * ["id", "a", "position", 5].
         */
        private Builder put(String key, Object value) {
            event.values.add(key);
            event.values.add(value);
            return this;
        }

        public Builder setVideoId(String v) {
            return put("id", v);
        }

        public Builder setEndState(String v) {
            return put("end_state", v);
        }

        public Builder setTag(String v) {
            return put("tag", v);
        }

        public Builder setReferer(String v) {
            return put("referer", v);
        }

        public Builder setFrom(String v) {
            return put("from", v);
        }

        public Builder setAbtag(String v) {
            return put("abtag", v);
        }

        /**
         * The long is stored boxed as a Long. The int setters below store an Integer.
         */
        public Builder setPosition(long v) {
            return put("position", v);
        }

        public Builder setExtend(String v) {
            // The key written is "ex", not the setter's name.
            return put("ex", v);
        }

        public Builder setEd(String v) {
            return put("ed", v);
        }

        public Builder setPlaySource(String v) {
            return put("play_source", v);
        }

        public Builder setCheckType(String v) {
            return put("check_type", v);
        }

        public Builder setPlayType(String v) {
            return put("play_type", v);
        }

        public Builder setPrepareTime(long v) {
            return put("prepare_time", v);
        }

        public Builder setErrorCode(int v) {
            return put("error_code", v);
        }

        public Builder setExtraCode(int v) {
            return put("extra_code", v);
        }

        public Builder setUrl(String v) {
            return put("url", v);
        }

        public Builder setDuration(long v) {
            return put("duration", v);
        }

        public Builder setMediaType(int v) {
            return put("media_type", v);
        }

        public Builder setErrorDetail(String v) {
            return put("error_detail", v);
        }

        public PlayerEvent build() {
            return event;
        }
    }
}
