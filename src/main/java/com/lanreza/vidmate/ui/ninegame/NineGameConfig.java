package com.lanreza.vidmate.ui.ninegame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The 9game store's pages and calls: its list (by tab) and detail addresses on the app's API,
 * the fixed values that each call sends, and the answers' "data" read as games.
 */
public class NineGameConfig {
    public static final String[] TAB_TITLES = {"New", "Hot", "Top"};
    public static final String LIST_URL = "/game/list";
    public static final String DETAIL_URL = "/game/detail";
    public static final String UC_PARAM = "dnvebipf";
    public static final String TEXT = "1";
    public static final String CHANNEL = "vidmate";

    /** The game of the answer; null when it has none. */
    public static NineGameDetail parseDetail(String result) throws JSONException {
        JSONObject data = new JSONObject(result).optJSONObject("data");
        return data == null ? null : new Gson().fromJson(data.toString(), NineGameDetail.class);
    }

    /** The games of a list's answer; null when it has none. */
    public static List<NineGameDetail> parseList(String result) throws JSONException {
        Object data = new JSONObject(result).opt("data");
        return data == null ? null : new Gson().<List<NineGameDetail>>fromJson(data.toString(),
                new TypeToken<List<NineGameDetail>>() {
                }.getType());
    }
}
