package com.lanreza.hotfix.base.ytb.analysis;

/**
 * Told the outcome of a video's analysis: its streams (the JSON array that VideoInfoParser reads)
 * or the error.
 */
public interface IVideoAnalyticsCallBack {
    void onSuccess(String id, String url);

    void onError(String id, String error);
}
