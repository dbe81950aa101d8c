package com.lanreza.vidmate.recommend.music;

import android.content.Context;

import com.ixnobex.library.base.image.DisplayOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.DensityUtils;

import java.util.List;

/**
 * The cells of a grid of singers: each singer's rounded picture and name.
 */
public class MusicSingerFilterAdapter extends MusicFilterAdapter {
    public MusicSingerFilterAdapter(Context context, List<MusicItem> items) {
        super(context, items);
    }

    @Override
    protected DisplayOptions displayOptions() {
        return DisplayOptions.rounded(R.drawable.ic_search_default_singer, DensityUtils.dpToPx(40, context));
    }
}
