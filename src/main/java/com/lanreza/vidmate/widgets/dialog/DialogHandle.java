package com.lanreza.vidmate.widgets.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.lanreza.vidmat.R;

/**
 * A dialog that DialogFactory shows: its whole view, and the frame that holds its content.
 */
public class DialogHandle {
    private final Dialog dialog;
    private final View view;

    DialogHandle(Dialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public FrameLayout getContentView() {
        return view.findViewById(R.id.dlg_content);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
