/*
 * Builds one child view for each adapter item and sends each view's click either to the tag click
 * listener or to a selection toggle. The selected positions live in one set that every refresh
 * clears, and each toggle hands a copy of that set to the select listener. setAdapter attaches
 * this layout to the adapter, so the adapter's notifyDataChanged later rebuilds the children
 * through refresh.
 */
package com.lanreza.vidmate.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of the tags of its adapter; a tag's click goes to the tag click listener, and
 * toggles the tag's selection when that listener does not take it.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;
    /**
     * Indices into the adapter's list, so refresh must clear them: after new data an old index may
     * name a different item.
     */
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Attach before the first refresh so that later data changes on the adapter reach this
        // layout.
        adapter.attach(this);
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void refresh() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // The raw cast lets the wildcard-typed item from getItem be passed back to getView.
            final View tag = ((TagAdapter) adapter).getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that returns true takes the click, and the selection stays as it
                    // was.
                    if (tagClickListener != null && tagClickListener.onTagClick(tag, position, TagFlowLayout.this)) {
                        return;
                    }
                    // remove returns false only when the position was not selected, so a tap adds
                    // it. Two taps on position 2 give {2}, then {}.
                    if (!selected.remove(position)) {
                        selected.add(position);
                    }
                    tag.setSelected(selected.contains(position));
                    if (selectListener != null) {
                        // A copy, so the listener can neither change the set nor see later
                        // toggles.
                        selectListener.onSelected(new HashSet<>(selected));
                    }
                }
            });
            addView(tag);
        }
    }
}
