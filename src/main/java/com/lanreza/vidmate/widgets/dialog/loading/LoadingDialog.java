package com.lanreza.vidmate.widgets.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.lanreza.vidmat.R;

/**
 * A turning wheel over the screen while a request is answered; the back key doesn't close it.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
