/*
 * Lists a singer's albums one page at a time. setData seeds the list and the next page number, and
 * the base class's scroll-to-end loading calls addPage, which appends each further page to that
 * same list. A tap reports the screen's event and opens the album's detail screen, using the
 * album's own id.
 */
package com.lanreza.vidmate.recommend.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The singer's albums, each its cover and name; a tap opens the album.
 */
public class MusicSingerAlbumsFragment extends MusicSingerListFragment {
    /**
     * The adapter is built over this very list, so whatever setData and addPage append shows once
     * the adapter is notified.
     */
    private final List<MusicSingerDetailAlbum> albums = new ArrayList<>();

    public void setData(List<MusicSingerDetailAlbum> albumList, int nextPage, String singerId, String referer,
                        ReportInfo reportInfo) {
        // Appends rather than replaces; a null list adds nothing, but the page number and the
        // other values are still taken.
        if (albumList != null) {
            albums.addAll(albumList);
        }
        this.nextPage = nextPage;
        this.singerId = singerId;
        this.referer = referer;
        this.reportInfo = reportInfo;
    }

    @Override
    BaseAdapter createAdapter() {
        // The layout resource 0 is never inflated, because getView builds each row from
        // lay_link_music itself.
        return new ArrayAdapter<MusicSingerDetailAlbum>(getActivity(), 0, albums) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.lay_link_music, parent, false);
                MusicSingerDetailAlbum album = getItem(position);
                ((TextView) view.findViewById(R.id.tv_name)).setText(album.getAlbumName());
                ImageLoader.getInstance().displayImage(album.getThumbnail(), (ImageView) view.findViewById(R.id.iv_image),
                        DisplayOptions.create(ColorUtils.getDefaultColor()));
                return view;
            }
        };
    }

    @Override
    String pageKey() {
        return "url_music_singer_albums";
    }

    @Override
    int addPage(String result) throws Exception {
        // Read with the underscore-naming Gson. A status other than "1" throws, so nothing is
        // added and the base class keeps its page number.
        MusicSingerDetailAlbumPage page = MusicHelper.parseSingerPage(result, MusicSingerDetailAlbumPage.class);
        if (page.getMusicSingerDetailAlbumList() != null) {
            albums.addAll(page.getMusicSingerDetailAlbumList());
        }
        return page.getNextAlbumPage();
    }

    @Override
    void onItemClicked(int position, View view) {
        ReporterHelper.report(reportInfo);
        MusicHelper.openAlbum(getActivity(), albums.get(position).getAlbumId(), referer);
    }
}
