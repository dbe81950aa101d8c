package com.lanreza.vidmate.permission;

import android.util.SparseArray;

/**
 * The actions waiting for a permission request's answer, by request code: each runs once when its
 * permissions are granted, and is dropped when they are not.
 */
public class PermissionActionManager {
    private static final PermissionActionManager instance = new PermissionActionManager();
    private final SparseArray<PermissionAction> actions = new SparseArray<>();

    public static PermissionActionManager getInstance() {
        return instance;
    }

    public synchronized void register(PermissionAction action) {
        actions.put(action.requestCode, action);
    }

    /** The answer to a request; the screens hand on every answer they get. */
    public void onResult(int requestCode, boolean granted) {
        PermissionAction action;
        synchronized (this) {
            action = actions.get(requestCode);
            actions.remove(requestCode);
        }
        if (action != null && granted) {
            action.action.run();
        }
    }
}
