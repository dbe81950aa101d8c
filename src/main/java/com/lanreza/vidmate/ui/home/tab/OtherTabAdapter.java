package com.lanreza.vidmate.ui.home.tab;

import android.content.Context;

import com.lanreza.vidmate.model.HomeTab;

import java.util.List;

/**
 * The grid of the tabs that the home screen can show and the user has not put on it; in edit mode
 * each shows a mark to add it.
 */
public class OtherTabAdapter extends UserTabAdapter {
    public OtherTabAdapter(Context context, List<HomeTab> tabs) {
        super(context, tabs);
    }

    @Override
    protected String editMark(int position) {
        return "+";
    }
}
