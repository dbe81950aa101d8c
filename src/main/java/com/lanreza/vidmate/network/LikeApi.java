package com.lanreza.vidmate.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.model.card.FeedData;
import com.lanreza.vidmate.model.card.VideoData;
import com.lanreza.vidmate.model.events.LikeEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The API's likes: a like (or its removal) is sent to /like with the item's id and "action"; once
 * the API took it, a LikeEvent tells the other views of the item. A dislike goes the same way.
 * It also gives a video's info (api/video_info, a VideoData by "id") and its related videos
 * (api/video_recommend, a JSON array of VideoData, by "id" and "ctype"), and is told of plays
 * (api/video_play).
 */
public class LikeApi {
    /** The answer, on the main thread: the parsed result, or the failure (serverError for an answer that could not be read). */
    public interface Callback {
        void onResult(Object info);

        void onError(boolean serverError, int errCode, String errMsg);
    }

    /** cancel: the like is taken back. */
    public void sendLike(final VideoData picture, final boolean cancel) {
        ApiRequest request = new ApiRequest();
        request.request("/like", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                if (result == null) {
                    return false;
                }
                EventBus.getDefault().post(new LikeEvent(picture.getId(), !cancel));
                return true;
            }
        });
        request.params.put("id", picture.getId());
        request.params.put("action", cancel ? "unlike" : "like");
        request.execute();
    }

    /** cancel: the dislike is taken back. */
    public void dislike(VideoData video, boolean cancel) {
        ApiRequest request = new ApiRequest();
        request.request("/like", 0, null);
        request.params.put("id", video.getId());
        request.params.put("action", cancel ? "undislike" : "dislike");
        request.execute();
    }

    public void getVideoInfo(String id, String referer, Callback callback) {
        ApiRequest request = new ApiRequest();
        request.request("url_video_info", 0, result -> deliver(result, VideoData.class, callback));
        request.params.put("id", id);
        request.params.put("referer", referer);
        request.execute();
    }

    public void getRecommend(FeedData video, Callback callback) {
        ApiRequest request = new ApiRequest();
        request.request("url_video_recommend", 0, result -> deliver(result, new TypeToken<List<VideoData>>() {
        }.getType(), callback));
        request.params.put("id", video.getId());
        request.params.put("ctype", video.getCtype());
        request.execute();
    }

    public void reportPlay(VideoData video) {
        ApiRequest request = new ApiRequest();
        request.request("url_video_play", 0, null);
        request.params.put("id", video.getId());
        request.execute();
    }

    private static boolean deliver(String result, Type type, Callback callback) {
        if (result == null) {
            callback.onError(false, -1, "no answer");
            return false;
        }
        Object info;
        try {
            info = new Gson().fromJson(result, type);
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null) {
            callback.onError(true, -2, "bad answer");
            return false;
        }
        callback.onResult(info);
        return true;
    }
}
