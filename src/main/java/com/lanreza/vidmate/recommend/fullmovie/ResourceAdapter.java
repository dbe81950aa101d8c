/*
 * Binds each MovieResource into a play_download_item row and passes taps on the row's play or
 * download button to the listener, with isPlay true or false. The screen sets the expanded flag
 * and the selected index, but neither setter notifies the list, so they only take effect when the
 * list is next refreshed.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.util.List;

/**
 * A movie's resources (the sites that have it), each with its play and download buttons; the
 * first three until expanded, the selected one marked.
 */
public class ResourceAdapter extends BaseAdapter {
    public interface OnResourceClickListener {
        void onClick(MovieResource resource, boolean isPlay);
    }

    private final Context context;
    private final List<MovieResource> resources;
    private final OnResourceClickListener listener;
    private boolean expanded;
    /**
     * -1 marks no row, since no position equals it.
     */
    private int selectedIndex = -1;

    public ResourceAdapter(Context context, List<MovieResource> resources, OnResourceClickListener listener) {
        this.context = context;
        this.resources = resources;
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // Collapsed, a list of five resources shows as three rows, while a list of two shows both
        // either way.
        return expanded ? resources.size() : Math.min(3, resources.size());
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.play_download_item, parent, false);
        }
        final MovieResource resource = resources.get(position);
        TextView name = view.findViewById(R.id.tv_name);
        // With a domain the row reads the title, a middle dot, then the domain; an empty or null
        // domain leaves the title alone.
        name.setText(TextUtils.isEmpty(resource.getDomain()) ? resource.getTitle() : resource.getTitle() + " · " + resource.getDomain());
        name.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.colorPrimary : R.color.tv_color1));
        // The listeners are set again on every bind, because a recycled row would otherwise still
        // report the resource it showed before.
        view.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(resource, true);
            }
        });
        view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(resource, false);
            }
        });
        return view;
    }
}
