package com.lanreza.vidmate.host.fcm;

import android.content.Context;

import com.lanreza.vidmate.host.LogUtil;
import com.lanreza.vidmate.host.plugin.MessageReceiver;

/**
 * The host's push messaging. Firebase can't be had here, so no token is fetched: init only notes
 * whether messaging starts with the application.
 */
public class VDFirebaseMessagingService {
    public static void init(Context context) {
        LogUtil.logDebug("fcm-init", "auto init " + MessageReceiver.isAutoInitEnabled());
    }
}
