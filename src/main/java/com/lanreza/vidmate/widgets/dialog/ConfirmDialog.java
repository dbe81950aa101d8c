/*
 * Fills a DialogBuilder and keeps a ConfirmCallback: setup (or configure, which does the same)
 * sets the texts, and show builds the click listener, shows a message dialog through DialogFactory
 * and then calls onShow. The button texts go in as negativeText and positiveText, which the
 * factory uses because this class leaves leftButtonText and rightButtonText null.
 */
package com.lanreza.vidmate.widgets.dialog;

import android.content.Context;
import android.view.View;

import com.lanreza.vidmat.R;

/**
 * A question with a cancel (left) and a confirm (right) button, which tell the callback; a dialog
 * closed otherwise counts as cancelled.
 */
public class ConfirmDialog {
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();

        default void onShow() {
        }

        default void onDismiss() {
        }
    }

    private final DialogBuilder builder = new DialogBuilder();
    private ConfirmCallback callback;

    public ConfirmDialog(Context context) {
        builder.context = context;
    }

    public void setup(String title, String message, String cancelText, String confirmText, ConfirmCallback callback) {
        builder.title = title;
        builder.message = message;
        builder.negativeText = cancelText;
        builder.positiveText = confirmText;
        this.callback = callback;
    }

    public void configure(String title, String message, String cancelText, String confirmText, ConfirmCallback callback) {
        setup(title, message, cancelText, confirmText, callback);
    }

    public void show() {
        // The listener reads the callback field when clicked, so it tells whichever callback setup
        // last stored.
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialog, View view) {
                if (callback != null) {
                    // Any click other than on the right button counts as cancel.
                    if (view.getId() == R.id.pop_window_btn_right_id) {
                        callback.onConfirm();
                    } else {
                        callback.onCancel();
                    }
                }
                // Dismissing after the callback makes onDismiss come after onConfirm or onCancel.
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogHandle dialog) {
                // Reached on the back key or a touch outside; the dialog then dismisses as well,
                // so onDismiss follows.
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onDismiss(DialogHandle dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        DialogFactory.show(builder);
        if (callback != null) {
            // Runs after DialogFactory has shown the dialog.
            callback.onShow();
        }
    }
}
