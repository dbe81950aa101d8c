package com.lanreza.vidmate.ui.home.tab;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.data.NavStore;
import com.lanreza.vidmate.manager.location.LocationManager;
import com.lanreza.vidmate.model.HomeTabs;
import com.lanreza.vidmate.model.NavEx;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.ui.nav.NavExProvider;

/**
 * The home screen's tabs, stored as JSON under "home_tabs"; needsReload asks the home screen to
 * load them again. The tabs and the navigation's sites come from the API (update), for the user's
 * language and location.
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

    /**
     * No tabs or no sites are stored, or the language or location changed ("nav_last_update_time"
     * is "0").
     */
    public static boolean isOutdated() {
        return load() == null || NavExProvider.getNavEx() == null
                || "0".equals(AppPrefs.getString("nav_last_update_time"));
    }

    /**
     * Asks the API for the tabs (api/home_tabs, read as HomeTabs) and then for the sites
     * (api/nav_sites, read as NavEx), with the language and location; an answer with a list is
     * stored, and when both are the time is stored with them. A failed or empty answer leaves what
     * was stored. done runs on the main thread after both answers.
     */
    public static void update(final Runnable done) {
        request("url_home_tabs", tabsResult -> {
            HomeTabs tabs = JsonUtils.fromJson(tabsResult, HomeTabs.class);
            boolean tabsGood = tabs != null && tabs.getListHomeTab() != null && !tabs.getListHomeTab().isEmpty();
            if (tabsGood) {
                save(tabs);
            }
            request("url_nav_sites", navsResult -> {
                NavEx navEx = JsonUtils.fromJson(navsResult, NavEx.class);
                boolean navsGood = navEx != null && navEx.getListNav() != null && !navEx.getListNav().isEmpty();
                if (navsGood) {
                    NavStore.getInstance(VidmateApplication.getAppContext()).save(navEx.getListNav());
                }
                if (tabsGood && navsGood) {
                    AppPrefs.putString("nav_last_update_time", String.valueOf(System.currentTimeMillis()));
                }
                done.run();
                return navsGood;
            });
            return tabsGood;
        });
    }

    private static void request(String key, ApiRequest.RequestCallback callback) {
        ApiRequest request = new ApiRequest();
        request.request(key, 0, callback);
        request.params.put("language", AppPrefs.getString("language"));
        request.params.put("location", LocationManager.getCurrentLocation());
        request.execute();
    }
}
