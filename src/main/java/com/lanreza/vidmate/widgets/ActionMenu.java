/*
 * Builds a PopupWindow whose content is a ListView fed by an inner BaseAdapter over the parallel
 * icon and title arrays, with each row a CheckedTextView made in row(). The checked index is state
 * shared by the setters and the adapter: setCheckedIndex or setCheckedSortType store it and
 * refresh the list, and row() draws the check mark from it when the menu is checkable. show()
 * drops the menu below an anchor, and onItemClick dismisses it before passing the tapped position
 * to the listener.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter.SortType;
import com.lanreza.vidmate.utils.DensityUtils;

/**
 * A pop-up menu of rows, each an icon and a title (parallel arrays), shown below a view. A
 * checkable menu marks one row as checked (a sort menu, its current order). A tap on a row closes
 * the menu and tells the listener the row's index.
 */
public class ActionMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    public interface ActionMenuListener {
        void onMenuItemSelected(int index);
    }

    private final Context context;
    private final int[] icons;
    private final int[] titles;
    private final boolean checkable;
    private final BaseAdapter adapter;
    /**
     * -1 matches no position, so every row of a checkable menu shows the unchecked mark until an
     * index is set.
     */
    private int checkedIndex = -1;
    private ActionMenuListener listener;

    public ActionMenu(Context context, int[] icons, int[] titles, boolean checkable) {
        super(context);
        this.context = context;
        this.icons = icons;
        this.titles = titles;
        this.checkable = checkable;
        // The count comes from titles alone, so icons must be at least as long as titles, or row()
        // indexes past the end of icons.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ActionMenu.this.titles.length;
            }

            @Override
            public Object getItem(int position) {
                return ActionMenu.this.titles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position, (CheckedTextView) convertView);
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        setWidth(DensityUtils.dip2px(context, 220));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set and outside touches allowed, a touch outside the popup
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private View row(int position, CheckedTextView row) {
        // Padding and colour are set only on new rows, because a recycled row keeps them. Text,
        // icon and check are set on every bind, because a recycled row still carries another
        // position's values.
        if (row == null) {
            row = new CheckedTextView(context);
            int padding = DensityUtils.dip2px(context, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setTextColor(context.getColor(R.color.tv_color1));
        }
        row.setText(titles[position]);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[position], 0, 0, 0);
        if (checkable) {
            row.setCheckMarkDrawable(position == checkedIndex ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            row.setChecked(position == checkedIndex);
        }
        return row;
    }

    public void setListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(ActionMenuListener listener) {
        setListener(listener);
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /** Checks the row whose title is the sort order's (none for an order the menu lacks). */
    public void setCheckedSortType(SortType sortType) {
        // 0 stands for an order the menu has no title for. No resource id is 0, so the search then
        // finds nothing and the index stays -1.
        int title = 0;
        if (sortType == SortType.Name) {
            title = R.string.media_local_more_option_item_sort_by_name;
        } else if (sortType == SortType.Date) {
            title = R.string.media_local_more_option_item_sort_by_date;
        } else if (sortType == SortType.Size) {
            title = R.string.media_local_more_option_item_sort_by_size;
        } else if (sortType == SortType.Type) {
            title = R.string.media_local_more_option_item_sort_by_type;
        } else if (sortType == SortType.Number) {
            title = R.string.media_local_more_option_item_sort_by_number;
        }
        int index = -1;
        // The loop does not stop at the first match, so a title listed twice checks its last copy;
        // for titles {name, date, name} and Name, index 2 is checked.
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == title) {
                index = i;
            }
        }
        setCheckedIndex(index);
    }

    public void setMenuState(SortType sortType) {
        setCheckedSortType(sortType);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is gone before the listener runs, so a listener that opens another popup or
        // dialog does so with this one closed.
        dismiss();
        if (listener != null) {
            listener.onMenuItemSelected(position);
        }
    }
}
