/*
 * Turns the body of a video-info request into the stream list. It decodes the form pairs, requires
 * status "ok", then copies each entry of streamingData's "formats" and then "adaptiveFormats" into
 * a small JSON object. It hands the array's text to the listener with the parse time and the total
 * time since the request started. The failures built here leave as IllegalStateException, carrying
 * the server's reason, the JSON error or "no streams".
 */
package com.lanreza.vidmate.media.player.preload.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a video's info: a form-encoded body whose "status" is "ok" and whose "player_response"
 * JSON lists the streams under streamingData's "formats" and "adaptiveFormats" (itag, url,
 * mimeType, qualityLabel). Any other answer fails the parse with its "reason".
 */
public class YouTubeUrlParser extends AbsYouTubeUrlParser {

    @Override
    protected void parserData(String data) throws UnsupportedEncodingException {
        Map<String, String> info = new HashMap<>();
        for (String pair : data.trim().split("&")) {
            // The pair splits at its first '=', so "a=b=c" gives name "a" and value "b=c"; a later
            // pair with the same name replaces the earlier one.
            int eq = pair.indexOf('=');
            // Pairs with no '=' or with an empty name are skipped.
            if (eq > 0) {
                info.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // A missing status counts as not "ok", and the exception's message is then whatever
        // "reason" holds, possibly null.
        if (!"ok".equals(info.get("status"))) {
            throw new IllegalStateException(info.get("reason"));
        }
        JSONArray streams = new JSONArray();
        try {
            // A missing player_response becomes the text "null", which is not a JSON object, so it
            // fails through the JSONException branch like a missing streamingData.
            JSONObject streaming = new JSONObject(String.valueOf(info.get("player_response"))).getJSONObject("streamingData");
            for (String list : new String[]{"formats", "adaptiveFormats"}) {
                JSONArray formats = streaming.optJSONArray(list);
                // Either list may be absent; a null array just runs no loop.
                for (int i = 0; formats != null && i < formats.length(); i++) {
                    JSONObject f = formats.getJSONObject(i);
                    String mime = f.optString("mimeType");
                    int slash = mime.indexOf('/');
                    int semi = mime.indexOf(';') < 0 ? mime.length() : mime.indexOf(';');
                    // "video/mp4; codecs=..." gives "mp4", "audio/webm; codecs=..." gives "webm",
                    // and any "audio/mp4" becomes "m4a"; an empty mimeType gives "".
                    String format = mime.startsWith("audio/mp4") ? "m4a" : mime.substring(slash + 1, semi).trim();
                    // An entry without "url" throws and fails the whole parse; a missing itag
                    // becomes "0" and a missing qualityLabel becomes "".
                    streams.put(new JSONObject().put("@url", f.getString("url")).put("@format", format)
                            .put("@itag", String.valueOf(f.optInt("itag"))).put("@quality", f.optString("qualityLabel")));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e.getMessage());
        }
        // Both lists absent or empty still fail rather than report an empty success.
        if (streams.length() == 0) {
            throw new IllegalStateException("no streams");
        }
        // With no listener set, the parsed streams are dropped.
        if (null != mIYouTubeUrlParserListener) {
            mIYouTubeUrlParserListener.onParserSuccess(mYouTubeId, mQuality, streams.toString(),
                    System.currentTimeMillis() - mStartParserTime, System.currentTimeMillis() - mStartRequstTime, this);
        }
    }
}
