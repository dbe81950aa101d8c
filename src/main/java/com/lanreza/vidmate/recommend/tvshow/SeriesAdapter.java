/*
 * Fills a grid with series cells from a list the caller owns, where a null entry stands for the
 * footer. Two view types keep the footer apart from the cells, so Android never hands a cell view
 * to the footer or the reverse. There is only one footer view, made the first time the null entry
 * is drawn; setFooterStatus reaches it only after that.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.FooterView;
import com.lanreza.vidmate.utils.ColorUtils;

import java.util.List;

/**
 * The cells of a grid of series: poster, name, last update, views and a tag (the series'
 * subscript, or "new" for an updated subscription when showUpdate). A null entry is the footer.
 */
public class SeriesAdapter extends BaseAdapter {
    private final Context context;
    private final List<Series> items;
    private final boolean showUpdate;
    /**
     * Only stored and read back here; the adapter itself draws the footer from the null entry
     * alone.
     */
    private boolean showFooter;
    private FooterView footer;

    public SeriesAdapter(Context context, List<Series> items, boolean showUpdate) {
        this.context = context;
        this.items = items;
        this.showUpdate = showUpdate;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public FooterView getFooter() {
        return footer;
    }

    /**
     * Does nothing until the footer has been drawn once, because the footer is created lazily in
     * getView.
     */
    public void setFooterStatus(int status) {
        if (footer != null) {
            footer.setStatus(status);
        }
    }

    @Override
    public int getCount() {
        // Counts the null footer entry as well, since it sits in the same list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer and type 0 is a series cell; this must agree with the count of 2
        // given above.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Series series = items.get(position);
        // The same FooterView is returned every time, whatever the recycled view, so it is never
        // inflated twice.
        if (series == null) {
            if (footer == null) {
                footer = new FooterView(context);
            }
            return footer;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tvshow_ex_grid_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_tsgriditem_name)).setText(series.getName());
        TextView tag = view.findViewById(R.id.tv_tsgriditem_tag);
        // A subscript takes precedence over the "new" tag, so an updated subscription that has a
        // subscript shows only the subscript.
        if (!TextUtils.isEmpty(series.subscript)) {
            tag.setText(series.subscript);
            tag.setVisibility(View.VISIBLE);
        } else if (showUpdate && series.getIsUpdate()) {
            tag.setText(R.string.g_new);
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        show((TextView) view.findViewById(R.id.tv_tsgriditem_rate), series.getLastupdatetime());
        show((TextView) view.findViewById(R.id.tv_tsgriditem_des), series.view_num);
        ImageLoader.getInstance().displayImage(series.getImage(), (ImageView) view.findViewById(R.id.iv_tsgriditem_image),
                DisplayOptions.create(ColorUtils.getDefaultColor()));
        return view;
    }

    /**
     * Sets the text and hides the view when it is null or empty, so a missing update time or view
     * count leaves no blank gap in the cell.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
