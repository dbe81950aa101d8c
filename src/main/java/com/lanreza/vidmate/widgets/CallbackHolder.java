package com.lanreza.vidmate.widgets;

import android.view.View;

/**
 * The callbacks of the lists' cells.
 */
public class CallbackHolder {
    public interface ItemClickListener<T> {
        void onItemClick(View view, View cover, T data, int position);
    }
}
