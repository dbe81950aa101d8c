package com.lanreza.vidmate.widgets.dialog;

import android.content.Context;

/**
 * The app's usual dialogs.
 */
public class DialogHelper {
    /** A question with two buttons, the left and the right one. */
    public static DialogHandle showConfirmDialog(Context context, String message, String left, String right,
                                                 DialogClickListener listener) {
        DialogBuilder builder = new DialogBuilder();
        builder.context = context;
        builder.message = message;
        builder.leftButtonText = left;
        builder.rightButtonText = right;
        builder.listener = listener;
        return DialogFactory.show(builder);
    }
}
