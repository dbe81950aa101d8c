package com.lanreza.vidmate.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the history (type 0; the clipboard's entry starts with "#") or of the suggestions
 * for a keyword (type 1; they may start with "@"), shown without their mark.
 */
public class SearchSuggestionAdapter extends ArrayAdapter<String> {
    public SearchSuggestionAdapter(Context context, int type, List<String> items, String keyword) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String item = getItem(position);
        row.setText(item.startsWith("#") || item.startsWith("@") ? item.substring(1) : item);
        return row;
    }
}
