package com.lanreza.vidmate.media.local.common.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of items. Its rows (media_local_item) show a medium's name, its size
 * (and a song's artist) and its new mark, with a check box when the list lets rows be checked.
 */
public abstract class ChoiceBaseAdapter<V> extends BaseAdapter {
    protected final Context context;
    private final List<V> items = new ArrayList<>();

    public ChoiceBaseAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        onItemsCleared();
    }

    public void addAll(Collection<? extends V> list) {
        items.addAll(list);
    }

    /** Told when the items are cleared. */
    public void onItemsCleared() {
    }

    /** Told when the adapter lets go of what it holds. */
    protected void onRelease() {
    }

    public List<V> getItems() {
        return new ArrayList<>(items);
    }

    public V getDataItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public V getItemAt(int position) {
        return getDataItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V item = getDataItem(position);
        View row = item instanceof MediaInfo ? bindRow(context, convertView, parent, (MediaInfo) item)
                : bindRow(context, convertView, parent, String.valueOf(item), "", false);
        CheckBox check = row.findViewById(R.id.cb_check);
        boolean choice = parent instanceof AbsListView && ((AbsListView) parent).getChoiceMode() != AbsListView.CHOICE_MODE_NONE;
        check.setVisibility(choice ? View.VISIBLE : View.GONE);
        check.setChecked(choice && ((AbsListView) parent).isItemChecked(position));
        return row;
    }

    /** A row of a medium: its name, its size (after a song's artist) and its new mark. */
    public static View bindRow(Context context, View convertView, ViewGroup parent, MediaInfo media) {
        String info = Formatter.formatShortFileSize(context, media.getSize());
        if (media instanceof MusicInfo && ((MusicInfo) media).getArtist() != null) {
            info = ((MusicInfo) media).getArtist() + " · " + info;
        }
        return bindRow(context, convertView, parent, media.getDisplayName(), info, media.isMarkedNew());
    }

    /** A row of media_local_item (convertView when given) with the texts. */
    public static View bindRow(Context context, View convertView, ViewGroup parent, String title, String info, boolean markedNew) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.media_local_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(title);
        ((TextView) row.findViewById(R.id.tv_info)).setText(info);
        row.findViewById(R.id.tv_new).setVisibility(markedNew ? View.VISIBLE : View.GONE);
        return row;
    }
}
