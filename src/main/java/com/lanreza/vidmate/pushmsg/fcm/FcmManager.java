package com.lanreza.vidmate.pushmsg.fcm;

import android.util.Log;

import com.lanreza.vidmate.utils.PrefsUtils;

/**
 * The app's push messaging token and topics. Messaging itself is a service that is not rebuilt
 * here; a refresh marks the topic subscription as not done, so it is made again for the new
 * location.
 */
public class FcmManager {
    public static void refreshToken() {
        PrefsUtils.putString("key_fcm_sub_topic_result", "");
    }

    /**
     * Firebase can't be had here (see the host's VDFirebaseMessagingService), so no topic is
     * subscribed: the result ("key_fcm_sub_topic_result") stays unset, and each return of the
     * network tries again.
     */
    public static void subscribeTopics() {
        Log.i("FcmManager", "no push messaging: topics not subscribed");
    }
}
