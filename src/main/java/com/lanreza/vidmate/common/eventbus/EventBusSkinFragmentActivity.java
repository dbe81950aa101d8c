package com.lanreza.vidmate.common.eventbus;

import android.os.Bundle;

import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * A screen that takes the app's events while it lives: registered with the EventBus when created,
 * unregistered when destroyed. A screen without @Subscribe methods is not registered.
 */
public class EventBusSkinFragmentActivity extends BaseSkinFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // nothing to receive
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
