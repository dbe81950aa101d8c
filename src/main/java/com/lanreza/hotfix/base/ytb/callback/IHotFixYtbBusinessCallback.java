package com.lanreza.hotfix.base.ytb.callback;

/**
 * Told, on a thread of the request, whether an action on YouTube (a rating, an addition to a
 * playlist) was done.
 */
public interface IHotFixYtbBusinessCallback {
    void onResult(boolean success);
}
