package com.lanreza.vidmate.browser;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The streams that an analysis found for a page. Its result is a JSON array with one object per
 * stream, whose keys are those of VideoItem ("@url", "@format", "@itag", "@quality", ...).
 */
public class VideoInfoParser {
    private final ArrayList<VideoInfoEntry> vfList = new ArrayList<>();

    /**
     * A result that is not such an array gives no streams.
     */
    public VideoInfoParser(String info, String checkType) {
        try {
            JSONArray streams = new JSONArray(info);
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream != null) {
                    vfList.add(new VideoInfoEntry(stream, checkType));
                }
            }
        } catch (JSONException e) {
            Logger.error(e, "bad video info", new Object[0]);
        }
    }

    public int size() {
        return vfList.size();
    }

    public VideoInfoEntry getEntry(int index) {
        return vfList.get(index);
    }

    public ArrayList<VideoInfoEntry> getVfList() {
        return vfList;
    }

    /**
     * One stream of the result.
     */
    public static class VideoInfoEntry implements Serializable {
        private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

        VideoInfoEntry(JSONObject stream, String checkType) {
            for (Iterator<String> keys = stream.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, stream.optString(key));
            }
            values.put("#check_type", checkType);
        }

        /** The stream's address ("@url"), "" when it has none. */
        public String getUrl() {
            String url = values.get("@url");
            return url == null ? "" : url;
        }

        /** The stream's format ("@format": "mp4", "m3u8", ...). */
        public String getType() {
            return values.get("@format");
        }

        /**
         * A new VideoItem with the stream's values and the check type.
         */
        public VideoItem toVideoItem() {
            VideoItem item = new VideoItem();
            for (Map.Entry<String, String> e : values.entrySet()) {
                item.put(e.getKey(), e.getValue());
            }
            return item;
        }
    }
}
