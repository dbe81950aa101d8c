package com.lanreza.hotfix.base.ytb.callback;

import com.lanreza.hotfix.base.ytb.model.YtbVideo;

import java.util.List;
import java.util.Map;

/**
 * Told, on a thread of the request, of a YouTube video's details (or a playlist's state): its
 * values by name, its related videos and the endpoint of its playlist; or of the failure.
 */
public interface IHotFixYtbVideoDetailCallback {
    void onResult(Map<String, String> videoInfo, List<YtbVideo> recommendList, String playlistEndpoint);

    void onError(int errCode, String errMsg);
}
