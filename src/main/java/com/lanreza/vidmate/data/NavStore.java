package com.lanreza.vidmate.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.model.Nav;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation's sites as the app keeps them: a JSON list under "navs" in the preferences file
 * "nav_store". Saving a site replaces the one of the same code, or adds it.
 */
public class NavStore {
    private final SharedPreferences prefs;

    private NavStore(Context context) {
        prefs = context.getSharedPreferences("nav_store", Context.MODE_PRIVATE);
    }

    public static NavStore getInstance(Context context) {
        return new NavStore(context.getApplicationContext());
    }

    /** The stored sites, or null when there are none. */
    public List<Nav> load() {
        String json = prefs.getString("navs", null);
        return json == null ? null : new Gson().<List<Nav>>fromJson(json, new TypeToken<List<Nav>>() {}.getType());
    }

    public void save(Nav nav) {
        List<Nav> navs = load();
        if (navs == null) {
            navs = new ArrayList<>();
        }
        int i = 0;
        while (i < navs.size() && !navs.get(i).getCode().equals(nav.getCode())) {
            i++;
        }
        if (i < navs.size()) {
            navs.set(i, nav);
        } else {
            navs.add(nav);
        }
        save(navs);
    }

    /** Stores the sites in place of those stored. */
    public void save(List<Nav> navs) {
        prefs.edit().putString("navs", new Gson().toJson(navs)).apply();
    }
}
