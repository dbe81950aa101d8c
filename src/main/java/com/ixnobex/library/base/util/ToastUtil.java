/*
 * Shows short or long toasts from a string resource id or from text, on the given context.
 */
package com.ixnobex.library.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The message and warning variants only delegate to the short toast, so they look exactly like
     * show, with no style of their own.
     */
    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }
}
