/*
 * Adapts a list of MusicItem to grid cells of picture and name. A null entry, which the screen
 * adds itself, is rendered by the adapter's single Footer text view; the screen reads and sets the
 * footer's status so it does not ask for a page twice. showFooter is only a flag for the screen,
 * since the adapter's count and views follow the list alone.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.ColorUtils;

import java.util.List;

/**
 * The cells of a grid of music entries, each its picture and name. A null entry at the end of
 * the list is the footer cell, shown while more pages may follow: status 1 offers them, 2 loads.
 */
public class MusicFilterAdapter extends BaseAdapter {
    public static class Footer {
        final TextView view;
        /**
         * 1 offers more and 2 means a page is loading; any other value also shows the offer text.
         */
        private int status = 1;

        Footer(Context context) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // 120 is in pixels, not dp, so the footer's height varies with screen density.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }

        public int getStatus() {
            return status;
        }

        void setStatus(int status) {
            this.status = status;
            view.setText(status == 2 ? R.string.loading : R.string.music_load_more);
        }
    }

    protected final Context context;
    private final List<MusicItem> items;
    private final Footer footer;
    private boolean showFooter;

    public MusicFilterAdapter(Context context, List<MusicItem> items) {
        this.context = context;
        this.items = items;
        footer = new Footer(context);
        footer.setStatus(1);
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        // Showing or hiding the footer always resets it to offer more, ending any loading state.
        footer.setStatus(1);
    }

    public boolean hasFooter() {
        return showFooter;
    }

    public Footer getFooter() {
        return footer;
    }

    public void setFooterStatus(int status) {
        footer.setStatus(status);
    }

    @Override
    public int getCount() {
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
    public int getItemViewType(int position) {
        // Two view types keep the footer out of recycling. Without them, the footer TextView could
        // come back as convertView for a music cell, which has no tv_name child.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItem item = items.get(position);
        if (item == null) {
            // The same footer view is returned every time, whatever convertView is.
            return footer.view;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lay_link_music, parent, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.iv_image),
                displayOptions());
        return view;
    }

    /**
     * Hook that lets subclasses load pictures with other options.
     */
    protected DisplayOptions displayOptions() {
        return DisplayOptions.create(ColorUtils.getDefaultColor());
    }
}
