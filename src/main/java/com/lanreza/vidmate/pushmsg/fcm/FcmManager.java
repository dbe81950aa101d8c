package com.lanreza.vidmate.pushmsg.fcm;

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
}
