package com.lanreza.vidmate.player.music;

import android.app.Activity;
import android.view.View;

/**
 * The bar of a screen that shows the music the music player plays, collapsed or open. In this
 * smallest form it keeps its state and shows no bar.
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

    /** Shows the playing music again. */
    public void refresh() {
    }

    public void release() {
    }
}
