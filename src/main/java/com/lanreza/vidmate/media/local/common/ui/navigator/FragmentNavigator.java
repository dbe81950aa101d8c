package com.lanreza.vidmate.media.local.common.ui.navigator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts a screen's fragments into its containers.
 */
public class FragmentNavigator {
    private final FragmentManager fragmentManager;

    public FragmentNavigator(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Shows the fragment in the container, unless it is already added. */
    public void add(Fragment fragment, int containerId) {
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }
}
