package com.lanreza.vidmate.ui.search;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the search screen, and keeps its history: the last 20 words searched, the newest first,
 * as JSON under "search_history".
 */
public class SearchNavigator {
    private static final int MAX_HISTORY = 20;

    public static void startSearch(Context context, SearchActivity.SearchType type, String key, String from) {
        context.startActivity(new Intent(context, SearchActivity.class).putExtra("SearchType", type)
                .putExtra("SearchKey", key).putExtra("from", from));
    }

    public static List<String> loadHistory() {
        List<String> list = new Gson().fromJson(PrefsUtils.getString("search_history", "[]"), new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public static void saveHistory(List<String> history) {
        PrefsUtils.putString("search_history", new Gson().toJson(history));
    }

    /** Puts the word first in the history (once) and keeps it; returns the history. */
    public static List<String> addHistory(String word) {
        List<String> history = loadHistory();
        history.remove(word);
        history.add(0, word);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveHistory(history);
        return history;
    }

    /** The groups of hot words of the answer's "data"; null when it has none. */
    public static List<HotSearchGroup> parseHotSearch(String result) throws JSONException {
        Object data = result == null ? null : new JSONObject(result).opt("data");
        return data == null ? null : new Gson().<List<HotSearchGroup>>fromJson(data.toString(),
                new TypeToken<List<HotSearchGroup>>() {
                }.getType());
    }
}
