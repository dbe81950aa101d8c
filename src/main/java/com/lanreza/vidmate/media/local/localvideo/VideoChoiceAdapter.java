/*
 * A ChoiceListViewAdapter of videos that adds only a typed getter for the video in a row.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

/**
 * The rows of the videos to choose from.
 */
public class VideoChoiceAdapter extends ChoiceListViewAdapter<VideoInfo> {
    public VideoChoiceAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    public VideoInfo getVideoInfo(int position) {
        // Passes the position unchanged to the base adapter's getDataItem.
        return getDataItem(position);
    }
}
