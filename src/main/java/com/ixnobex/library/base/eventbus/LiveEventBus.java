package com.ixnobex.library.base.eventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Events by key: each key has one LiveData; a value set on it reaches the observers of the same
 * key while their owner is active. An observer gets the values set after it began to observe, not
 * the one set before: they are events, not a state.
 */
public class LiveEventBus {
    private static final LiveEventBus instance = new LiveEventBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveEventBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) channel;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    private static class Channel extends MutableLiveData<Object> {
        private int version;

        @Override
        public void setValue(Object value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, final Observer<Object> observer) {
            final int since = version;
            super.observe(owner, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    if (version > since) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
