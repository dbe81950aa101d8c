package com.lanreza.vidmate.player.music;

import android.app.Activity;
import android.view.View;

/**
 * The bar of a screen that shows the music the music player plays, collapsed or open. Nothing
 * plays here (the player is not in this build), so the bar stays hidden; the calls keep its
 * state for when it shows.
 */
public class MusicMiniPlayerController {
    private boolean collapsed;

    public static MusicMiniPlayerController create(Activity activity, View root, String from) {
        return new MusicMiniPlayerController();
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /** A scroll of the screen's list folds the bar away. */
    public void onScrollChanged(boolean scrolling) {
        if (scrolling) {
            setCollapsed(true);
        }
    }

    /** Shows the playing music again; none plays here. */
    public void refresh() {
    }

    public void release() {
    }
}
