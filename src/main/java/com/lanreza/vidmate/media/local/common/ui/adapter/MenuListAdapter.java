package com.lanreza.vidmate.media.local.common.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.widgets.ActionMenu;

/**
 * A loading list of media whose rows have a menu button (when there is a menu): a tap on it tells
 * the listener which row the menu is for, then shows the menu at the button.
 */
public abstract class MenuListAdapter<V extends MediaInfo> extends LoadingListAdapter<V> {
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private final ItemSelectListener itemSelectListener;
    private final ActionMenu actionMenu;

    public MenuListAdapter(Context context, ListView listView, ItemSelectListener itemSelectListener, ActionMenu actionMenu,
                           SortSettings<V> sorter, LoadStateListener listener) {
        super(context, listView, sorter, listener);
        this.itemSelectListener = itemSelectListener;
        this.actionMenu = actionMenu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        View more = row.findViewById(R.id.iv_more);
        more.setVisibility(actionMenu == null ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position);
                }
                actionMenu.show(v);
            }
        });
        return row;
    }
}
