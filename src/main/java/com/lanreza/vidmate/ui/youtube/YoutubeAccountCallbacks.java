package com.lanreza.vidmate.ui.youtube;

/**
 * Told of the steps of a YouTube sign-in, sign-out and token request.
 */
public class YoutubeAccountCallbacks {
    public interface LoginCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    public interface LogoutCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    public interface SigninCallback {
        void onSigninComplete();

        void onSigninFailed();
    }
}
