package com.lanreza.vidmate.common;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A list page of a tabbed screen. A click on its tab while it already shows brings its list back
 * to the top.
 */
public class GameListFragment extends Fragment {
    protected AbsListView listView;

    public void onTabClick(boolean alreadyShown) {
        if (alreadyShown && listView != null) {
            listView.setSelection(0);
        }
    }
}
