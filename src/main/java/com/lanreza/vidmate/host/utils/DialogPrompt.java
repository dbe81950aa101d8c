package com.lanreza.vidmate.host.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a confirm button, shown over the given activity.
 */
public class DialogPrompt {
    public interface DialogCallback {
        void onConfirm();
    }

    private final Activity activity;
    private final DialogCallback callback;
    private final String message;

    public DialogPrompt(Activity activity, DialogCallback callback, String message) {
        this.activity = activity;
        this.callback = callback;
        this.message = message;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .show();
    }
}
