/*
 * Builds a NineGameListFragment and passes its tab, its source label and whether to load at once
 * through the arguments bundle.
 */
package com.lanreza.vidmate.ui.ninegame;

import android.os.Bundle;

import com.lanreza.vidmate.common.GameListFragment;

/**
 * Makes the game list page of a tab.
 */
public class NineGameFragmentFactory {
    public static GameListFragment create(int tab, String from, boolean loadOnCreate) {
        GameListFragment fragment = new NineGameListFragment();
        Bundle args = new Bundle();
        // These keys must match the ones NineGameListFragment reads.
        args.putInt("tab", tab);
        args.putString("from", from);
        args.putBoolean("load", loadOnCreate);
        fragment.setArguments(args);
        return fragment;
    }
}
