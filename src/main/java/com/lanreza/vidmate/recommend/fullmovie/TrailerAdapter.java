/*
 * Binds each Video into a lay_link_tvshow cell. The cell receives the Video itself, its title
 * text, and its default picture, loaded by ImageLoader with display options built from the default
 * colour. setExpanded only changes the count, so the list must be refreshed before the change
 * shows.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.widgets.VideoShowLinearLayout;

import java.util.List;

/**
 * A movie's trailers and videos: picture and title; the first four until expanded.
 */
public class TrailerAdapter extends BaseAdapter {
    private final Context context;
    private final List<Video> videos;
    private boolean expanded;

    public TrailerAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        // Collapsed, at most four cells show: ten videos show four, and three videos show three.
        return expanded ? videos.size() : Math.min(4, videos.size());
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_link_tvshow, parent, false);
        }
        Video video = videos.get(position);
        ((VideoShowLinearLayout) view).setVideo(video);
        ((TextView) view.findViewById(R.id.tv_name)).setText(video.getTitle());
        ImageLoader.getInstance().displayImage(video.getPicture_default(), (ImageView) view.findViewById(R.id.iv_image),
                DisplayOptions.create(ColorUtils.getDefaultColor()));
        return view;
    }
}
