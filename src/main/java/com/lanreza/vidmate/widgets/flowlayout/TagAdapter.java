package com.lanreza.vidmate.widgets.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a TagFlowLayout: a view for each item of the list.
 */
public abstract class TagAdapter<T> {
    private List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The layout shows the list's items again. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.refresh();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
