package com.lanreza.vidmate.model.events;

/**
 * What a YouTube page showed of the session: type 1, a finished sign-in; type 3, a signed-out
 * session. from names the page.
 */
public class YoutubeEvent {
    public final int type;
    public final String from;

    public YoutubeEvent(int type, String from) {
        this.type = type;
        this.from = from;
    }
}
