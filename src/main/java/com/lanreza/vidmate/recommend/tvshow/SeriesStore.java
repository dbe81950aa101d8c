package com.lanreza.vidmate.recommend.tvshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanreza.vidmate.favhis.FavHisHelper;
import com.lanreza.vidmate.manager.AdManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the TV show API's answers (a list page {"total", "listSeries"}, a series, a page of
 * episodes), keeps the user's subscribed series (newest first, with FavHisHelper) and opens a
 * series' detail screen.
 */
public class SeriesStore {
    static final String SUBSCRIBED = "tvshow_subscribed";
    private static final Gson gson = new Gson();

    public static SeriesList parseList(String json) {
        return gson.fromJson(json, SeriesList.class);
    }

    public static Series parseSeries(String json) {
        return gson.fromJson(json, Series.class);
    }

    public static EpisodeListPage parseEpisodePage(String json) {
        return gson.fromJson(json, EpisodeListPage.class);
    }

    /**
     * The online detail screen (with its player) unless the switch config turns it off; the
     * screens are named by class, as the plug-in's screens are started.
     */
    public static void openDetail(Context context, String id, String referer, String prePage) {
        boolean online = AdManager.getInstance().getSwitchConfig().getIsOpenNewTvshowDetail() == 1;
        Intent intent = new Intent().setClassName(context, online
                ? "com.lanreza.vidmate.recommend.tvshow.TvshowDetailOnlineActivity"
                : "com.lanreza.vidmate.recommend.tvshow.TvShowDetailActivity");
        intent.putExtra("id", id).putExtra("referer", referer).putExtra("pre_page", prePage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The subscribed series. */
    public static SeriesList loadFavorites() {
        SeriesList list = new SeriesList();
        list.setListSeries(FavHisHelper.<Series>load(SUBSCRIBED));
        return list;
    }

    public static boolean isSubscribed(String id) {
        for (Series series : FavHisHelper.<Series>load(SUBSCRIBED)) {
            if (TextUtils.equals(series.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void subscribe(Series series) {
        ArrayList<Series> list = FavHisHelper.load(SUBSCRIBED);
        remove(list, series.getId());
        list.add(0, series);
        FavHisHelper.save(SUBSCRIBED, list);
    }

    public static synchronized void unsubscribe(String id) {
        ArrayList<Series> list = FavHisHelper.load(SUBSCRIBED);
        remove(list, id);
        FavHisHelper.save(SUBSCRIBED, list);
    }

    /** Stores the subscribed series again in its place (its update flag, its last update). */
    public static synchronized void saveFavorite(Series series) {
        ArrayList<Series> list = FavHisHelper.load(SUBSCRIBED);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), series.getId())) {
                list.set(i, series);
                FavHisHelper.save(SUBSCRIBED, list);
                return;
            }
        }
    }

    private static void remove(ArrayList<Series> list, String id) {
        for (Iterator<Series> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getId(), id)) {
                it.remove();
            }
        }
    }
}
