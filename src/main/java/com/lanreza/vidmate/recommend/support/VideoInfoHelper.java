package com.lanreza.vidmate.recommend.support;

import com.lanreza.vidmate.browser.VideoInfoParser;

import org.json.JSONArray;

/**
 * Reads an analysis result for the online detail screens: the check type (the site's rules) that
 * its streams name, and the stream to play.
 */
public class VideoInfoHelper {

    /** The "#check_type" of the result's first stream; null when it names none. */
    public static String getRules(String content) {
        try {
            String type = new JSONArray(content).getJSONObject(0).optString("#check_type");
            return type.isEmpty() ? null : type;
        } catch (Exception e) {
            return null;
        }
    }

    /** The stream that the page plays first, else the first one; null when there is none. */
    public static VideoInfoParser.VideoInfoEntry getEntry(VideoInfoParser parser) {
        for (VideoInfoParser.VideoInfoEntry entry : parser.getVfList()) {
            if (entry.toVideoItem().isPrimary()) {
                return entry;
            }
        }
        return parser.size() == 0 ? null : parser.getEntry(0);
    }
}
