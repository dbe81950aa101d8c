/*
 * Shows one horizontally scrolling row per filter category, built by FilterView.createRow from the
 * category's label followed by its options. Choosing a cell writes the choice back into that
 * FilterCategory, which is where the screen reads it.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import com.lanreza.vidmate.widgets.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter popup's rows: a category's label, then its options; a tap chooses the option.
 */
public class FilterOptionAdapter extends BaseAdapter {
    private final Context context;
    private final List<FilterCategory> categories;

    public FilterOptionAdapter(Context context, List<FilterCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCategory category = categories.get(position);
        List<String> row = new ArrayList<>();
        // Cell 0 of the row is the label and the options start at cell 1, so selectedIndex is
        // shifted by one. For example, selectedIndex 0 highlights cell 1, the first option, and
        // tapping the label at cell 0 stores -1.
        row.add(category.getDefaultOption());
        row.addAll(category.getOptions());
        HorizontalScrollView view = new HorizontalScrollView(context);
        view.addView(FilterView.createRow(context, position, row, category.getSelectedIndex() + 1,
                new FilterView.FilterSectionListener() {
                    @Override
                    public void onItemSelected(View v, int section, int option) {
                        categories.get(section).setSelectedIndex(option - 1);
                        // Rebuilds the rows so the new highlight shows. Each getView makes a new
                        // scroll view instead of reusing convertView.
                        notifyDataSetChanged();
                    }
                }));
        return view;
    }
}
