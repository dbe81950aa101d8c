/*
 * Collects the settings of one playback through a Builder whose setters each fill one field and
 * return the builder for chaining. The fields are package-private, so PlayerController in the same
 * package reads them directly. Fields that are never set keep Java's defaults: null, 0 or false.
 */
package com.lanreza.vidmate.ui.video.player;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * What a PlayerController plays and how: the addresses (the first is played; the second, when
 * given, is its format), the title, where to start, whether to start at once and to loop, and
 * which controls to show.
 */
public class PlayerConfig {
    int playerMode;
    /**
     * 2000 makes PlayerController parse urls[0] as a YouTube source; any other value plays urls[0]
     * as an address.
     */
    int playType;
    /**
     * Must hold at least one element before PlayerController.start, which reads urls[0].
     */
    String[] urls;
    String webId;
    String checkType;
    String videoId;
    String title;
    /**
     * Only a value above 0 makes PlayerController seek there once the player is prepared.
     */
    int startPosition;
    PlayerCallback callback;
    View.OnClickListener onClickListener;
    /**
     * When false, playback waits after preparing until the play button is tapped.
     */
    boolean autoPlay;
    boolean looping;
    /**
     * Also limits any later showing of the controls: when this is false, a tap on the video cannot
     * bring them up.
     */
    boolean showControls;
    /**
     * Shows the more button, whose click goes to onClickListener.
     */
    boolean showMore;
    /**
     * A null value is replaced by an empty map when the source is set.
     */
    Map<String, String> headers;
    String from;
    FrameLayout container;

    public static class Builder {
        /**
         * One instance is filled and handed out, so build returns the same object every time and
         * later setter calls still change it.
         */
        private final PlayerConfig config = new PlayerConfig();

        public Builder setPlayerMode(int playerMode) {
            config.playerMode = playerMode;
            return this;
        }

        public Builder setPlayType(int playType) {
            config.playType = playType;
            return this;
        }

        public Builder setUrls(String[] urls) {
            config.urls = urls;
            return this;
        }

        public Builder setWebId(String webId) {
            config.webId = webId;
            return this;
        }

        public Builder setCheckType(String checkType) {
            config.checkType = checkType;
            return this;
        }

        public Builder setVideoId(String videoId) {
            config.videoId = videoId;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            config.startPosition = startPosition;
            return this;
        }

        public Builder setCallback(PlayerCallback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            config.onClickListener = listener;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setLooping(boolean looping) {
            config.looping = looping;
            return this;
        }

        public Builder setShowControls(boolean showControls) {
            config.showControls = showControls;
            return this;
        }

        public Builder setShowMore(boolean showMore) {
            config.showMore = showMore;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            config.headers = headers;
            return this;
        }

        public Builder setFrom(String from) {
            config.from = from;
            return this;
        }

        /** The screen's view that the player fills in full screen. */
        public Builder setContainer(FrameLayout container) {
            config.container = container;
            return this;
        }

        public PlayerConfig build() {
            return config;
        }
    }
}
