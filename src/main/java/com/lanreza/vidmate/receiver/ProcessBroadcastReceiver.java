/*
 * Listens for two app-defined actions. One refreshes the domains; the other stores a key/value
 * pair from the intent extras into AppPrefs. Whatever the action, the optional listener then
 * receives the intent. The static register method creates a fresh receiver, keeps it in a static
 * field and registers it. unregister detaches whichever instance that field currently holds.
 */
package com.lanreza.vidmate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.manager.DomainManager;

public class ProcessBroadcastReceiver extends BroadcastReceiver {

    /**
     * Replaced by each register call, so an earlier registered instance is no longer referenced
     * here; unregister only reaches the latest one.
     */
    private static ProcessBroadcastReceiver instance = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action != null &&
                (action.equals("com.lanreza.vidmate.action.DOMAIN"))) {
                DomainManager.refreshDomains();
            } else if (action != null &&
                action.equals("com.lanreza.vidmate.action.UPDATE_RUNTIME")) {
                String key = intent.getStringExtra("key");
                String value = intent.getStringExtra("value");
                // Both extras must be present and non-empty, otherwise the update is ignored
                // without any feedback.
                if (key != null && !key.equals("")
                    && value != null && !value.equals("")) {
                    AppPrefs.put(key, value);
                }
            }

            if (listener != null) {
                listener.onIntentReceived(context, intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IntentListener {
        void onIntentReceived(Context context, Intent intent);
    }

    public IntentListener listener;

    public void setListener(IntentListener listener) {
        this.listener = listener;
    }

    public static void register(Context context) {
        try {
            instance = new ProcessBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lanreza.vidmate.action.DOMAIN");
            intentFilter.addAction("com.lanreza.vidmate.action.UPDATE_RUNTIME");
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so only this app's
            // broadcasts reach it; older levels use the plain two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(instance, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Context context) {
        if (context != null) {
            if (instance != null) {
                context.unregisterReceiver(instance);
            }
        }
    }
}
