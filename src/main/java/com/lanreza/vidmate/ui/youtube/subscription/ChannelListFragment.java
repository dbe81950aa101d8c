package com.lanreza.vidmate.ui.youtube.subscription;

import com.lanreza.hotfix.base.ytb.model.YoutubeHistory;
import com.lanreza.vidmate.ui.youtube.history.YtbHistoryFragment;

/**
 * The channels that the signed-in account follows, in the rows of its lists; a row opens the
 * channel's page.
 */
public class ChannelListFragment extends YtbHistoryFragment {
    @Override
    protected String listUrl() {
        return "https://m.youtube.com/feed/channels";
    }

    @Override
    protected String pageUrl(YoutubeHistory item) {
        return "https://m.youtube.com/channel/" + item.getId();
    }
}
