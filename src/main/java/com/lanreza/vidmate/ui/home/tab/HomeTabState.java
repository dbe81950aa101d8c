package com.lanreza.vidmate.ui.home.tab;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.model.HomeTabs;

/**
 * The home screen's tabs, stored as JSON under "home_tabs"; needsReload asks the home screen to
 * load them again.
 */
public class HomeTabState {
    public static volatile boolean needsReload;

    /** The stored tabs, or null when there are none. */
    public static HomeTabs load() {
        String json = AppPrefs.getString("home_tabs");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HomeTabs.class);
    }

    public static void save(HomeTabs tabs) {
        AppPrefs.putString("home_tabs", new Gson().toJson(tabs));
    }
}
