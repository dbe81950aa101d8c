package com.lanreza.vidmate.ui.video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.widgets.VideoHolder;

import org.json.JSONObject;

import java.util.List;

/**
 * The quality of online videos that the user chose, stored under "video_ytb_quality": 1 high,
 * 2 medium (the default), 3 low. Also reads the lists of videos that the API answers and reports
 * those of a row that the user has seen.
 */
public class VideoQualityPrefs {
    public static int getQuality() {
        int quality = AppPrefs.getInt("video_ytb_quality");
        return quality == 0 ? 2 : quality;
    }

    /** The videos of an answer {"status":"1","data":[videos]}; null for another status. */
    public static List<Video> parseVideos(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        if (!"1".equals(json.optString("status"))) {
            return null;
        }
        return new Gson().fromJson(json.optJSONArray("data").toString(), new TypeToken<List<Video>>() {
        }.getType());
    }

    /** A video whose open type is "web" plays in its page, in the browser. */
    public static boolean shouldOpenInBrowser(String openType) {
        return "web".equals(openType);
    }

    /**
     * Reports ("video_show") once each video of the row that shows on the screen below the top
     * offset (the title bars) by at least the item offset.
     */
    public static void bindLinkScroll(ViewGroup row, int itemOffset, int topOffset, int position, String tab,
                                      String referer, String from) {
        if (row == null) {
            return;
        }
        Rect shown = new Rect();
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof VideoHolder && child.getTag() == null && child.getGlobalVisibleRect(shown)
                    && shown.bottom - Math.max(shown.top, topOffset) >= itemOffset && shown.width() >= itemOffset) {
                Object video = ((VideoHolder) child).getVideo();
                if (video instanceof Video) {
                    child.setTag(Boolean.TRUE);
                    Analytics.getInstance().report("video_show", "id", ((Video) video).getId(), "position", position + i,
                            "tab", tab, "referer", referer, "from", from);
                }
            }
        }
    }
}
