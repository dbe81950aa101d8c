/*
 * Shows one row per FilterSectionItem in a RecyclerView. setFilterData stores the sections and the
 * map from key to option texts, then installs an adapter whose rows are sideways
 * HorizontalScrollViews. Binding a row rebuilds its contents with createRow from that section's
 * options and its selectedIndex. A tap reports the row and the option index, but nothing here
 * changes selectedIndex, so the mark moves only when the caller updates the item (from
 * getSectionObjs) and calls updateSection.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.util.List;
import java.util.Map;

/**
 * The filter rows of a list screen, one a category: its label first, then its options in a row
 * that scrolls sideways, the chosen one marked. A tap on an option tells the listener the row and
 * the option's index.
 */
public class FilterView extends RecyclerView {

    public interface FilterSectionListener {
        void onItemSelected(View view, int category, int option);
    }

    /** A row: the category's key (its options' key in the map), its label and the chosen index. */
    public static class FilterSectionItem {
        public String key;
        public String title;
        public int selectedIndex;

        public FilterSectionItem(String key, String title, int selectedIndex) {
            this.key = key;
            this.title = title;
            this.selectedIndex = selectedIndex;
        }
    }

    /** Draws the drawable under each row but the last, from the left margin on. */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable drawable;
        private int marginLeft;

        public DividerDecoration(Context context, int orientation) {
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            // No divider is drawn until setDrawable has given one.
            if (drawable == null) {
                return;
            }
            // The loop stops before the last child, so no line follows the final row. It covers
            // only the attached children that getChildAt returns.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                drawable.setBounds(parent.getPaddingLeft() + marginLeft, top,
                        parent.getWidth() - parent.getPaddingRight(), top + Math.max(1, drawable.getIntrinsicHeight()));
                drawable.draw(canvas);
            }
        }
    }

    private List<FilterSectionItem> sections;
    private Map<String, List<String>> options;
    private FilterSectionListener listener;

    public FilterView(Context context) {
        super(context);
    }

    public void setOnItemClickListener(FilterSectionListener listener) {
        this.listener = listener;
    }

    public void setFilterData(List<FilterSectionItem> sections, Map<String, List<String>> options) {
        this.sections = sections;
        this.options = options;
        // Each call installs a fresh adapter, so a second setFilterData rebuilds every row.
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                HorizontalScrollView row = new HorizontalScrollView(parent.getContext());
                row.setHorizontalScrollBarEnabled(false);
                row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                FilterSectionItem section = FilterView.this.sections.get(position);
                ViewGroup row = (ViewGroup) holder.itemView;
                // Row views are recycled across positions, so the old options are removed before
                // the new ones are added.
                row.removeAllViews();
                // A key missing from the map gives null options, and createRow then returns an
                // empty row.
                row.addView(createRow(getContext(), position, FilterView.this.options.get(section.key),
                        section.selectedIndex, listener));
            }

            @Override
            public int getItemCount() {
                // A null sections list shows no rows.
                return FilterView.this.sections == null ? 0 : FilterView.this.sections.size();
            }
        });
    }

    public List<FilterSectionItem> getSectionObjs() {
        return sections;
    }

    /** Shows the row's chosen option again. */
    public void updateSection(int position) {
        // Before setFilterData there is no adapter to notify.
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    /** A row of the options, the first of them the row's label. */
    public static LinearLayout createRow(Context context, final int section, List<String> options, int selectedIndex,
                                         final FilterSectionListener listener) {
        LinearLayout row = new LinearLayout(context);
        int height = (int) context.getResources().getDimension(R.dimen.filter_activity_category_item_height);
        int margin = (int) context.getResources().getDimension(R.dimen.filter_activity_category_label_margin_left);
        // Index 0 is the row's label, so the option indexes sent to the listener start at 1, and a
        // selectedIndex of 0 or out of range marks no option.
        for (int i = 0; options != null && i < options.size(); i++) {
            TextView item = new TextView(context);
            item.setText(options.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(margin, 0, margin, 0);
            // The label gets its own colour, the chosen option the primary colour, and the rest
            // the default; options [Sort, New, Hot] with selectedIndex 2 colour Hot as chosen.
            item.setTextColor(context.getResources().getColor(i == 0 ? R.color.tv_color2
                    : i == selectedIndex ? R.color.colorPrimary : R.color.tv_color1));
            if (i > 0) {
                final int option = i;
                // The label gets no click listener. Each option's listener holds its own index in
                // a final copy, so tapping the third text reports option 2.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(v, section, option);
                        }
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            // Left, top and bottom margins but no right one, so neighbouring items are spaced by a
            // single margin.
            params.setMargins(margin, margin, 0, margin);
            row.addView(item, params);
        }
        return row;
    }
}
