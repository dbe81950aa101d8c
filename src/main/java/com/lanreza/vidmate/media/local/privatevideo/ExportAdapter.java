/*
 * A ChoiceListViewAdapter over private videos that adds nothing beyond its constructor. The
 * constructor passes the context and list view straight to the base.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

/**
 * The rows of the private videos to choose from.
 */
public class ExportAdapter extends ChoiceListViewAdapter<PrivacyVideoInfo> {
    public ExportAdapter(Context context, ListView listView) {
        super(context, listView);
    }
}
