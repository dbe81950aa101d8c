/*
 * Binds PlayHistory records from the play_history list to the list screen, with the name as title
 * and the url as subtitle. open chooses the target from the record's playing type.
 */
package com.lanreza.vidmate.favhis;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.lanreza.vidmate.browser.control.activity.BrowserStandardActivity;
import com.lanreza.vidmate.player.PlayerHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The played videos, newest first. A click opens an online video's page in the browser, and plays
 * a video of the device's files in a video player.
 */
public class HistoryVideoFragment extends FavHisListFragment<PlayHistory> {

    @Override
    protected ArrayList<PlayHistory> load() {
        return FavHisHelper.load(FavHisHelper.PLAY_HISTORY);
    }

    @Override
    protected void save(ArrayList<PlayHistory> records) {
        FavHisHelper.save(FavHisHelper.PLAY_HISTORY, records);
    }

    @Override
    protected String getTitle(PlayHistory record) {
        return record.getName();
    }

    @Override
    protected String getSubtitle(PlayHistory record) {
        return record.getUrl();
    }

    @Override
    protected boolean isSelected(PlayHistory record) {
        return record.getSelect();
    }

    @Override
    protected void setSelected(PlayHistory record, boolean selected) {
        record.setSelect(selected);
    }

    @Override
    protected void open(PlayHistory record) {
        Intent intent;
        PlayerHelper.PlayingType type = record.getPlayingType();
        // Only the Video and Onlive types are treated as web pages. Any other type, null included,
        // treats the url as a path on the device.
        if (type == PlayerHelper.PlayingType.PlayingType_Video || type == PlayerHelper.PlayingType.PlayingType_Onlive) {
            intent = new Intent(getActivity(), BrowserStandardActivity.class);
            intent.putExtra("url", record.getUrl());
            intent.putExtra("from", FavHisHelper.PLAY_HISTORY);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
            // throws IllegalArgumentException when the file is not under a path configured for
            // that provider.
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider",
                    new File(record.getUrl())), "video/*");
            // Lets the receiving player read the content URI without its own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent);
    }
}
