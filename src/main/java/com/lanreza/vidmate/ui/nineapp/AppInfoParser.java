package com.lanreza.vidmate.ui.nineapp;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads the answers of the 9apps store: the first app of "data" (an array or one object).
 */
public class AppInfoParser {
    /** The app of the answer; null when it has none. */
    public static AppInfo parse(String result) throws JSONException {
        Object data = new JSONObject(result).opt("data");
        if (data instanceof JSONArray) {
            data = ((JSONArray) data).length() > 0 ? ((JSONArray) data).get(0) : null;
        }
        return data instanceof JSONObject ? new Gson().fromJson(data.toString(), AppInfo.class) : null;
    }

    /** A count of downloads for a label: 1500 gives "1.5K+ downloads". */
    public static String formatDownloads(long downloads) {
        String[] units = {"B", "M", "K"};
        long[] sizes = {1000000000L, 1000000L, 1000L};
        for (int i = 0; i < units.length; i++) {
            if (downloads >= sizes[i]) {
                String n = String.format(Locale.US, "%.1f", downloads / (double) sizes[i]).replace(".0", "");
                if (i > 0 && n.equals("1000")) return "1" + units[i - 1] + "+ downloads";
                return n + units[i] + "+ downloads";
            }
        }
        return downloads + " downloads";
    }
}
