/*
 * Adapts a list of related videos to rows of the video_detail_recommend_item layout, capping the
 * count at maxCount until expanded is set. Every setter except setExpanded and setAd refreshes the
 * list itself. Changes made through those two show only at the next notifyDataSetChanged, for
 * example from setItems, setMaxCount or refreshAd.
 */
package com.lanreza.vidmate.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.feed.NativeAdInfo;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.utils.TimeFormatter;
import com.lanreza.vidmate.utils.VideoCoverUtils;
import com.lanreza.vidmate.utils.ViewCountFormatter;

import java.util.List;

/**
 * The related videos of the detail screen, each with its cover, title, duration and views; at
 * most maxCount of them until the list is expanded. The feed ad given is kept for the list, but
 * no ad ever loads to be shown in it.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every element must be a Video, because getView casts each one. setItems replaces the whole
     * list.
     */
    private List<Object> items;
    /**
     * Integer.MAX_VALUE means no cap until setMaxCount is called.
     */
    private int maxCount = Integer.MAX_VALUE;
    private boolean expanded;
    private NativeAdInfo ad;

    public VideoListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setAd(NativeAdInfo ad) {
        this.ad = ad;
    }

    public void refreshAd() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 12 items and maxCount 4, the list shows 4 rows, or all 12 once expanded.
        return expanded ? items.size() : Math.min(items.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id points to whatever item sits there after
        // setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since every row has the same layout. A new row is
        // inflated without attaching so that the ListView can add it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.video_detail_recommend_item, parent, false);
        // The duration string is read as a number and scaled by 1000 before TimeFormatter formats
        // it; for example "95" gives 95000.
        Video video = (Video) items.get(position);
        ((TextView) row.findViewById(R.id.rm_title)).setText(video.getTitle());
        ((TextView) row.findViewById(R.id.rm_duration)).setText(
                TimeFormatter.format(ViewCountFormatter.parseCount(video.getDuration(), 0) * 1000L));
        ((TextView) row.findViewById(R.id.rm_views)).setText(ViewCountFormatter.format(video.getView_count()));
        // The cover shows a black placeholder colour until its image is bound.
        VideoCoverUtils.bind(video, (ImageView) row.findViewById(R.id.rm_cover), DisplayOptions.withPlaceholderColor(R.color.black), false);
        return row;
    }
}
