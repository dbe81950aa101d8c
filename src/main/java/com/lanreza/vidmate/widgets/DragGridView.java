package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * The grid of the user's home tabs: a long press on a tab starts a drag, which the listener is
 * told of.
 */
public class DragGridView extends NoScrollGridView {
    public interface OnDragGridViewListener {
        void onDragStart();
    }

    private OnDragGridViewListener dragListener;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
                return true;
            }
        });
    }

    public void setOnDragGridViewListener(OnDragGridViewListener listener) {
        dragListener = listener;
    }
}
