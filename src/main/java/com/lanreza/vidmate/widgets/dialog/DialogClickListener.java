package com.lanreza.vidmate.widgets.dialog;

import android.view.View;

/**
 * Told of a click on a dialog's button (pop_window_btn_left_id or pop_window_btn_right_id), and of
 * the dialog being cancelled or dismissed.
 */
public interface DialogClickListener {
    void onClick(DialogHandle dialogHandle, View view);

    default void onCancel(DialogHandle dialogHandle) {
    }

    default void onDismiss(DialogHandle dialogHandle) {
    }
}
