package com.lanreza.vidmate.widgets.dialog;

import android.content.Context;

/**
 * What a dialog of DialogFactory shows: its title, message or input hint, and its two buttons,
 * the left one (negative) and the right one (positive), each shown when it has a text. The
 * listener is read when a button is clicked, so it may be set after the dialog is made.
 */
public class DialogBuilder {
    public Context context;
    public String title;
    public String message;
    public String hint;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public String leftButtonText;
    public String rightButtonText;
    public String negativeText;
    public String positiveText;
    public DialogClickListener listener;
}
