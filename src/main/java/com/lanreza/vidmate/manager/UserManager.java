package com.lanreza.vidmate.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.model.user.UserUpadteResponse;
import com.lanreza.vidmate.model.user.UserUpdateReq;
import com.lanreza.vidmate.network.AppApi;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user, kept as JSON under "user_info"; signed out while there is none. The sign-in
 * service (SMS codes) is not rebuilt here: it answers that the user is signed out, so the user is
 * signed in only by saveUserInfo. Changes of the user's info go to the app's API.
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
