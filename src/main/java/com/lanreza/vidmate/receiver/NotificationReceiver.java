/*
 * Keeps the push service running in response to system broadcasts. On a connectivity change with a
 * usable network, it notifies the session tracker and retries the FCM topic subscription until a
 * stored flag marks it done. It then starts VidmateService tagged "system_on_broadcast". Below API
 * 26 it first scans the running services and returns early if that service class is already
 * listed. Any exception is logged, not propagated.
 */
package com.lanreza.vidmate.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lanreza.vidmate.common.session.SessionTracker;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.pushmsg.VidmateService;
import com.lanreza.vidmate.pushmsg.fcm.FcmManager;
import com.lanreza.vidmate.utils.NetworkUtils;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Compared with each running service's class name, so it must be the service's fully qualified
     * name for the early return to happen.
     */
    private final String serviceClassName = "com.lanreza.vidmate.pushmsg.VidmateService";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                if(NetworkUtils.isNetworkAvailable(context)) {
                    SessionTracker.getInstance().onNetworkChanged();
                    // re-subscribe the FCM topics until the subscription has succeeded
                    if(!"1".equals(PrefsUtils.getString("key_fcm_sub_topic_result"))) {
                        FcmManager.subscribeTopics();
                    }
                }
            }
            // below Android O, skip when the service is already running
            if(Build.VERSION.SDK_INT < 26) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer
                        .MAX_VALUE);
                for (ActivityManager.RunningServiceInfo service : runningServices) {
                    if( serviceClassName.equals(service.service.getClassName())){
                        return;
                    }
                }
            }

            // Reached for every broadcast action, not only connectivity changes, unless the pre-O
            // scan found the service already running.
            VidmateService.start(context, "system_on_broadcast");
        } catch (Exception e) {
            PlayerLog.error("", e);
        }
    }
}
