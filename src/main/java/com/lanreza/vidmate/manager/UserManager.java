package com.lanreza.vidmate.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.model.user.UserUpadteResponse;
import com.lanreza.vidmate.model.user.UserUpdateReq;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.network.AppApi;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user, kept as JSON under "user_info"; signed out while there is none. The sign-in
 * service (SMS codes) is not rebuilt here: it answers that the user is signed out, so the user is
 * signed in only by saveUserInfo. Changes of the user's info go to the app's API, as do the
 * signed-in user's follows of others (api/user_follow and api/user_unfollow, by "uid" and "fuid")
 * and the questions for videos' comment counts (api/comment_count, a JSON object of counts by
 * video id).
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getCurrentUser() {
        String json = AppPrefs.getString("user_info");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /** Signs the user in with this info. */
    public void saveUserInfo(UserInfo userInfo) {
        AppPrefs.putString("user_info", new Gson().toJson(userInfo));
    }

    /** The counts of comments of the videos (ids with commas between) as a map by id. */
    public void fetchCommentCount(String videoIds, final ResponseCallback callback) {
        ApiRequest request = new ApiRequest();
        request.request("url_comment_count", 0, result -> {
            HashMap<String, String> counts = null;
            try {
                counts = new Gson().fromJson(result, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (RuntimeException e) {
                counts = null;
            }
            if (counts == null) {
                callback.onError("no answer");
                return false;
            }
            callback.onSuccess(counts);
            return true;
        });
        request.params.put("vids", videoIds);
        request.execute();
    }

    public void follow(String userId, ResponseCallback callback) {
        sendFollow("url_user_follow", userId, callback);
    }

    public void unfollow(String userId, ResponseCallback callback) {
        sendFollow("url_user_unfollow", userId, callback);
    }

    private void sendFollow(String key, String userId, final ResponseCallback callback) {
        UserInfo user = getCurrentUser();
        ApiRequest request = new ApiRequest();
        request.request(key, 0, result -> {
            if (result == null) {
                callback.onError("no answer");
                return false;
            }
            callback.onSuccess(result);
            return true;
        });
        request.params.put("uid", user == null ? "" : user.getId());
        request.params.put("fuid", userId);
        request.execute();
    }

    /** Asks the sign-in service for an SMS code; its stand-in answers that the user is signed out. */
    public void sendSms(String nationCode, String phone, final ResponseCallback callback) {
        main.post(() -> callback.onError("signed out"));
    }

    /**
     * Sends the change to the API; the answer is a UserUpadteResponse, and with code 1000 the stored
     * user takes the change. Signed out, nothing is sent, the answer is an error and the call null.
     */
    public Call<ResponseBody> updateUserInfo(final UserUpdateReq req, final ResponseCallback callback) {
        final UserInfo user = getCurrentUser();
        if (user == null) {
            main.post(() -> callback.onError("signed out"));
            return null;
        }
        Call<ResponseBody> call = AppApi.create().updateUser(user.getId(), AppApi.json(new Gson().toJson(req)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError("HTTP " + response.code());
                    return;
                }
                UserUpadteResponse answer;
                try {
                    answer = new Gson().fromJson(response.body().string(), UserUpadteResponse.class);
                } catch (IOException | RuntimeException e) {
                    callback.onError(String.valueOf(e.getMessage()));
                    return;
                }
                if (answer != null && answer.getCode() == 1000) {
                    if (req.nickName != null) {
                        user.setNickName(req.nickName);
                    }
                    if (req.introduction != null) {
                        user.setIntroduction(req.introduction);
                    }
                    saveUserInfo(user);
                }
                callback.onSuccess(answer);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onError(String.valueOf(t.getMessage()));
                }
            }
        });
        return call;
    }
}
