package com.lanreza.vidmate.widgets.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.vidmat.R;

/**
 * Shows the app's dialogs: a title, a message, a content (a list, an input, or a layout) and up
 * to two buttons, which tell the builder's listener of their clicks.
 */
public class DialogFactory {
    /** A message dialog. */
    public static DialogHandle show(DialogBuilder builder) {
        return showWithContent(builder, 0);
    }

    /** A dialog whose content is the list R.id.dlv. */
    public static DialogHandle showListDialog(DialogBuilder builder) {
        return showWithContent(builder, R.layout.dialog_list);
    }

    /** The same as showListDialog. */
    public static DialogHandle create(DialogBuilder builder) {
        return showListDialog(builder);
    }

    /** A dialog whose content is the download option layout (lists R.id.lv_wifi and R.id.lv_honeycomb). */
    public static DialogHandle createWithLayout(DialogBuilder builder) {
        return showWithContent(builder, R.layout.dialog_download_option);
    }

    /** A dialog whose content is the input R.id.dlg_content_edt, with the builder's hint. */
    public static DialogHandle showInputDialog(DialogBuilder builder) {
        DialogHandle handle = showWithContent(builder, R.layout.dialog_input);
        ((EditText) handle.getView().findViewById(R.id.dlg_content_edt)).setHint(builder.hint);
        return handle;
    }

    private static DialogHandle showWithContent(final DialogBuilder builder, int contentLayout) {
        LayoutInflater inflater = LayoutInflater.from(builder.context);
        View view = inflater.inflate(R.layout.dialog_common, null);
        final Dialog dialog = new Dialog(builder.context, R.style.TransparentDialog);
        final DialogHandle handle = new DialogHandle(dialog, view);
        if (contentLayout != 0) {
            inflater.inflate(contentLayout, handle.getContentView(), true);
        }
        setText(view.findViewById(R.id.dlg_title), builder.title);
        setText(view.findViewById(R.id.dlg_message), builder.message);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onClick(handle, v);
                }
            }
        };
        setButton((Button) view.findViewById(R.id.pop_window_btn_left_id),
                builder.leftButtonText != null ? builder.leftButtonText : builder.negativeText, click);
        setButton((Button) view.findViewById(R.id.pop_window_btn_right_id),
                builder.rightButtonText != null ? builder.rightButtonText : builder.positiveText, click);
        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.setOnCancelListener(d -> {
            if (builder.listener != null) {
                builder.listener.onCancel(handle);
            }
        });
        dialog.setOnDismissListener(d -> {
            if (builder.listener != null) {
                builder.listener.onDismiss(handle);
            }
        });
        dialog.show();
        return handle;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void setButton(Button button, String text, View.OnClickListener click) {
        setText(button, text);
        button.setOnClickListener(click);
    }
}
