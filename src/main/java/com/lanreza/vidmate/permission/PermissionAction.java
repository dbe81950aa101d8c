package com.lanreza.vidmate.permission;

/**
 * What to do once the permissions asked for with a request code are granted.
 */
public class PermissionAction {
    final int requestCode;
    final Runnable action;

    public PermissionAction(int requestCode, Runnable action) {
        this.requestCode = requestCode;
        this.action = action;
    }
}
