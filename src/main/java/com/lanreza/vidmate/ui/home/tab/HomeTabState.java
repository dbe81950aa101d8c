package com.lanreza.vidmate.ui.home.tab;

/**
 * The home screen's tabs; needsReload asks the home screen to load them again.
 */
public class HomeTabState {
    public static volatile boolean needsReload;
}
