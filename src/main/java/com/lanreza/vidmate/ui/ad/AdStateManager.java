package com.lanreza.vidmate.ui.ad;

/**
 * The ads' view of the app's state: whether this start is the first since the install.
 */
public class AdStateManager {
    private static final AdStateManager instance = new AdStateManager();
    private boolean firstStart;

    public static AdStateManager getInstance() {
        return instance;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
