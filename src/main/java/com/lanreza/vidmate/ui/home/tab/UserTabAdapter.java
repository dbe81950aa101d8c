package com.lanreza.vidmate.ui.home.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.HomeTab;

import java.util.List;

/**
 * The grid of the tabs that the user has on the home screen. In edit mode each tab but the first
 * shows a mark to remove it. The last tab is hidden while setVisible(false) holds, so that a tab
 * moving in shows only when it arrives; remove() takes out the tab at the position set before.
 */
public class UserTabAdapter extends BaseAdapter {
    public boolean editMode;
    private final Context context;
    private final List<HomeTab> tabs;
    private boolean lastVisible = true;
    private int removePosition = -1;
    private boolean changed;

    public UserTabAdapter(Context context, List<HomeTab> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public List<HomeTab> getTabs() {
        return tabs;
    }

    public HomeTab getTab(int position) {
        return tabs.get(position);
    }

    public void addTab(HomeTab tab) {
        tabs.add(tab);
        changed = true;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        lastVisible = visible;
    }

    public void setRemovePosition(int position) {
        removePosition = position;
    }

    public void remove() {
        if (removePosition >= 0 && removePosition < tabs.size()) {
            tabs.remove(removePosition);
            changed = true;
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public boolean isChanged() {
        return changed;
    }

    /** The mark a tab shows in edit mode, or null for none. */
    protected String editMark(int position) {
        return position == 0 ? null : "×";
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_home_tab, parent, false);
        ((TextView) view.findViewById(R.id.tv_tab_name)).setText(tabs.get(position).getName());
        TextView mark = view.findViewById(R.id.tv_tab_mark);
        String text = editMode ? editMark(position) : null;
        mark.setVisibility(text != null ? View.VISIBLE : View.GONE);
        mark.setText(text);
        view.setVisibility(!lastVisible && position == tabs.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
