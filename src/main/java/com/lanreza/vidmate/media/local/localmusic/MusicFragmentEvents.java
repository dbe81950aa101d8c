package com.lanreza.vidmate.media.local.localmusic;

/**
 * What the local music pages tell their screen.
 */
public class MusicFragmentEvents {
    public interface EventListener {
        void onCountChanged();
    }
}
