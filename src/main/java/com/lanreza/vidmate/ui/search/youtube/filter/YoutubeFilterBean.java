package com.lanreza.vidmate.ui.search.youtube.filter;

/**
 * The YouTube search filters of the remote configuration.
 */
public class YoutubeFilterBean {
}
