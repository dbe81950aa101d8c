package com.lanreza.vidmate.model.user;

/**
 * The sign-in service's answer to a request for an SMS code: whether the code can also be spoken
 * in a call.
 */
public class SmsResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private boolean isSupportVoiceSms;

        public boolean isIsSupportVoiceSms() {
            return isSupportVoiceSms;
        }
    }
}
