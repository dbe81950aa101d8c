/*
 * Adapts a fixed string array to rows that are RadioButtons. selectedPosition starts at -1 (none)
 * and choiceMode at 0, so no row is checked until mode 2 is set and a position chosen. The setters
 * do not notify the adapter, so the caller must call notifyDataSetChanged after changing either.
 */
package com.lanreza.vidmate.favhis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lanreza.vidmat.R;

/**
 * The rows of an option list, one selected; in choice mode 2 (single choice) each row shows
 * whether it is the selected one.
 */
public class OptionListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;
    private int selectedPosition = -1;
    private int choiceMode;

    public OptionListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    /**
     * Same as setChoiceMode.
     */
    public void setSelectMode(int mode) {
        setChoiceMode(mode);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so recycled views must be RadioButtons inflated from
        // item_option.
        RadioButton row = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
        row.setText(items[position]);
        // The checked state is set on every bind, so a recycled row does not keep the check of the
        // row it showed before.
        row.setChecked(choiceMode == 2 && position == selectedPosition);
        return row;
    }
}
