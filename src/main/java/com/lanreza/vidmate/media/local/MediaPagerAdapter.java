/*
 * Serves a fixed list of fragments to a view pager. Page i is the list's i-th fragment, and the
 * page count is the list's size.
 */
package com.lanreza.vidmate.media.local;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a local media screen, its fragments in order.
 */
public class MediaPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is held as given, so the pages follow it.
     */
    private final List<Fragment> fragments;

    public MediaPagerAdapter(FragmentManager fragmentManager, Context context, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
