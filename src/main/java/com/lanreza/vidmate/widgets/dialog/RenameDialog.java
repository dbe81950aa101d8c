/*
 * show fills a DialogBuilder with the title and button texts, shows an input dialog through
 * DialogFactory, then puts the old name into its EditText with the cursor at the end and watches
 * it for edits. The click listener is made before the dialog exists, so it reaches the EditText
 * through a one-element array that is filled once the dialog is shown.
 */
package com.lanreza.vidmate.widgets.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanreza.vidmat.R;

/**
 * An input of a new name, filled with the old one; confirm (right button) hands the text to the
 * callback, then the dialog closes.
 */
public class RenameDialog {
    public interface RenameCallback {
        void onConfirm(String name);

        void onTextChanged(String text);

        void onDismiss();
    }

    private final DialogBuilder builder = new DialogBuilder();

    public RenameDialog(Context context) {
        builder.context = context;
    }

    public void show(String title, String name, String cancelText, String confirmText, final RenameCallback callback) {
        builder.title = title;
        builder.negativeText = cancelText;
        builder.positiveText = confirmText;
        // A final holder lets the anonymous listener read an EditText that is assigned only after
        // the dialog is shown.
        final EditText[] input = new EditText[1];
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialog, View view) {
                if (view.getId() == R.id.pop_window_btn_right_id && callback != null) {
                    // Spaces around the name are trimmed: "  clip " gives "clip"; an empty result
                    // is passed on as it is.
                    callback.onConfirm(input[0].getText().toString().trim());
                }
                // Both buttons close the dialog; only the right one reports a name.
                dialog.dismiss();
            }

            @Override
            public void onDismiss(DialogHandle dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        input[0] = DialogFactory.showInputDialog(builder).getView().findViewById(R.id.dlg_content_edt);
        // The old name is set before the watcher is added, so it never reaches onTextChanged.
        input[0].setText(name);
        input[0].setSelection(input[0].length());
        input[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    callback.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
