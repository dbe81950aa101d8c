/*
 * Shows the user's saved statuses in a two-column grid, mixes promotional entries into the list,
 * shows one banner above it, and reports what is shown and clicked. onCreateView builds the grid
 * and sorts the configured ads into inline and banner lists. onResume then reloads the statuses on
 * a background thread, inserts the inline ads, and hands the result to the adapter on the UI
 * thread. Selection mode and saving act on the list last delivered. Each kind of show event is
 * sent at most once per fragment instance, guarded by a boolean flag.
 */
package com.lanreza.vidmate.ui.whatsapp.saver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.log.Logger;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.cms.AdLauncher;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.model.ad.VidmateAd;
import com.lanreza.vidmate.model.cofig.ADStatusSaver;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.skin.BaseSkinFragment;
import com.lanreza.vidmate.ui.whatsapp.AppFilesSaverActivity;
import com.lanreza.vidmate.ui.whatsapp.widget.GridSpacingDecoration;
import com.lanreza.vidmate.utils.DensityUtils;
import com.ixnobex.library.base.utils.JsonUtils;
import com.ixnobex.library.base.util.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StatusSavedFragment extends BaseSkinFragment {

    private RecyclerView recyclerView;
    private SavedStatusAdapter adapter;
    /**
     * Mirrored into the adapter by setSelectionMode.
     */
    private boolean selectionMode;
    String from;
    /**
     * The list last handed to the adapter, including any inserted ad items; null until the first
     * load reaches the UI thread.
     */
    private List<StatusSaverItem> statusList;
    private View emptyView;
    /**
     * onResume reloads every time, so this keeps the wvs_show count event to the first load only.
     */
    private boolean statsReported;
    /**
     * Filled by initAdBanner: style 1 ads go here as inline list entries; style 2 ads whose app is
     * not installed go to bannerAds.
     */
    private List<ADStatusSaver> statusSaverAds = new ArrayList<>();
    private List<ADStatusSaver> bannerAds = new ArrayList<>();
    /**
     * Guard flags so each show report runs once per fragment instance.
     */
    private boolean bannerShown = false;
    private boolean statusAdShown = false;

    /**
     * Used as the "from" field of ad reports, with "nav" sent when it is empty.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.whatsapp_status_saved_fragment, null);
        initViews(v);
        // onCreateView runs before onResume, so the ad lists are filled before loadStatuses first
        // reads statusSaverAds.
        initAdBanner(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up files saved while the fragment was in the background.
        loadStatuses();
    }


    public void initViews(View v) {

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // The decoration's column count of 2 must match the GridLayoutManager span count of 2
        // below, or the 4dp spacing is applied to the wrong cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DensityUtils.dpToPx(4.0F, getActivity()), false));
        emptyView = v.findViewById(R.id.empty);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Forwards adapter removal callbacks to the external listener. The field is read at call
        // time, so a listener set after initViews still receives them.
        OnItemChangeListener onItemChangeListener = new OnItemChangeListener() {
            @Override
            public void onItemRemoved(int position) {
                if (listener != null) {
                    listener.onItemRemoved(position);
                }
            }

            @Override
            public void onItemRangeRemoved(int startPos, int itemCount) {
                if (listener != null) {
                    listener.onItemRangeRemoved(startPos, itemCount);
                }
            }
        };
        // The adapter starts with no data; loadStatuses supplies it later.
        adapter = new SavedStatusAdapter(getActivity(), null, "download_status_list", onItemChangeListener);
        recyclerView.setAdapter(adapter);
        v.findViewById(R.id.open_what_app_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WhatsApp through its launch intent if it is installed, and otherwise shows
                // a toast; any exception is logged so the click cannot crash the screen.
                try {
                    Analytics.getInstance().onEvent("wvs_open", "from", "list");
                    if (DensityUtils.isAppInstalled(getContext(), "com.whatsapp")) {
                        getContext().startActivity(getContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                    } else {
                        ToastUtil.show(getContext(), getContext().getString(R.string.install_whatsapp));
                    }
                } catch (Exception e) {
                    Logger.log("error", new Object[]{e.getMessage()});
                }
            }
        });
        v.findViewById(R.id.open_what_app).setVisibility(View.GONE);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void loadStatuses() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a TaskExecutor thread, so file loading stays off the main thread.
                final List<StatusSaverItem> statusList = StatusFileStore.loadSavedStatuses();
                statusList.size();
                int video = 0;
                for (StatusSaverItem item : statusList) {
                    if (StatusFileStore.isVideo(item.getPath())) {
                        video ++;
                    }
                }
                if (!statsReported) {
                    Analytics.getInstance().onEvent("wvs_show", "count", statusList.size(),
                            "video", video,
                            "pic", statusList.size() - video);
                    statsReported = true;
                }

                // Ads for apps that are not installed go in at their configured place
                if (statusList.size() > 0 && statusSaverAds != null && statusSaverAds.size() > 0) {
                    for (ADStatusSaver saver : statusSaverAds) {
                        if (DensityUtils.isAppInstalled(getActivity(), saver.getPkg())) {
                            continue;
                        }
                        StatusSaverItem item = new StatusSaverItem();
                        item.setAd(saver);
                        // Each insert grows the list, so later ads compare against the larger
                        // size. For example, with 5 statuses and ads placed at 2 then 10, the
                        // first goes to index 2 (size 6) and the second is appended at index 6.
                        if (saver.getPlace() < statusList.size()) {
                            statusList.add(saver.getPlace(), item);
                        } else {
                            statusList.add(item);
                        }
                    }
                    // Called from the background thread; its flag keeps the report to one per
                    // fragment even though this runs on every resume.
                    reportStatusAdShown();
                }

                // The fragment may have been detached while loading, in which case getActivity is
                // null and the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because detachment can happen between
                            // posting and running.
                            if (isDetached() || getActivity() == null) {
                                return;
                            }
                            StatusSavedFragment.this.statusList = statusList;
                            if (statusList == null || statusList.size() <= 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                ((AppFilesSaverActivity) getActivity()).applyWindowStyle();
                                // The banner show is reported only here, when no statuses are
                                // listed.
                                reportBannerShown();
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(statusList);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws every cell for the new mode, then tells the listener about a range starting at 0
     * whose length is the adapter's selected count.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (adapter != null) {
            adapter.setSelectionMode(this.selectionMode);
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onItemRangeRemoved(0, adapter.getSelectedCount());
        }
    }

    /**
     * Saves each selected item and clears its flag; for example, 3 selected items give 3 saves and
     * a wvs_save event with count 3. With a null or empty list, nothing happens and selection mode
     * is not left.
     */
    public void saveSelected() {
        if (statusList != null && statusList.size() > 0) {
            int mZipCount = 0;
            for (StatusSaverItem s : statusList) {
                if(s.isSelected()) {
                    mZipCount++;
                    StatusFileStore.save(s);
                    s.setSelected(false);
                }
            }

            // Leaving selection mode after saving also notifies the listener through
            // setSelectionMode.
            setSelectionMode(false);
            Analytics.getInstance().onEvent(
                    "wvs_save",
                    "title", "",
                    "type", "all",
                    "count", mZipCount
            );
        }
    }


    /**
     * Splits the configured status-saver ads into inline and banner lists, then fills the banner
     * view with one banner ad and wires its click to launch the ad and report it.
     */
    private void initAdBanner(View v) {

        ADStatusSaver saver = null;

        // This local shadows the field, so the loop must add to this.statusSaverAds for the inline
        // ads to reach loadStatuses.
        List<ADStatusSaver> statusSaverAds = AdManager.getInstance().getAppConfig().getStatusSaverAds();
        if (statusSaverAds != null) {
            for (ADStatusSaver item : statusSaverAds) {
                // Only styles 1 and 2 are kept; any other style is ignored.
                if (item.getAdStyle() == 1) {
                    this.statusSaverAds .add(item);
                } else if (item.getAdStyle() == 2) {
                    // A banner for an app already installed is skipped and reported as
                    // ad_app_installed instead.
                    if (DensityUtils.isAppInstalled(getActivity(), item.getPkg())) {
                        Analytics.getInstance().onEvent("ad_app_installed",
                                "placeType", "status_saver_banner",
                                "id", item.getId(),
                                "type", item.getAdStyle());
                        continue;
                    } else {
                        bannerAds.add(item);
                    }
                }

            }
        }

        if (bannerAds != null && bannerAds.size() > 0) {
            try {
                // Random is seeded with the list size, so the same number of banners always yields
                // the same index. With 3 banners, new Random(3).nextInt(3) returns the same value
                // here and in reportBannerShown, so the reported banner matches the one displayed.
                // The catch falls back to the first banner.
                saver = bannerAds.get(new Random(bannerAds.size()).nextInt(bannerAds.size()));
            } catch (Exception e) {
                saver = bannerAds.get(0);
            }
        } else {
            // With no eligible banner, the area is hidden and no click handler is set.
            v.findViewById(R.id.ad_rl).setVisibility(View.GONE);
            return;
        }

        v.findViewById(R.id.ad_rl).setVisibility(View.VISIBLE);
        View adView = v.findViewById(R.id.ad_rl);
        TextView title = (TextView) v.findViewById(R.id.ad_title);
        ImageView image = (ImageView) v.findViewById(R.id.ad_img);
        TextView adDes = (TextView) v.findViewById(R.id.ad_des);
        adView.setVisibility(View.VISIBLE);
        title.setText(saver.getTitle());
        adDes.setText(saver.getDesc());
        ImageLoader.getInstance().getLoader().displayImage(saver.getImage(), image, DisplayOptions.withPlaceholder(R.color.gray));

        // The anonymous click listener needs a final reference to the chosen banner.
        final ADStatusSaver clickSaver = saver;
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VidmateAd vidmateAd = new VidmateAd();
                vidmateAd.setDesc(clickSaver.getDesc());
                vidmateAd.setTitle(clickSaver.getTitle());
                vidmateAd.setClickUrl(clickSaver.getClickUrl());
                vidmateAd.setPlace(clickSaver.getPlace());
                vidmateAd.setId(clickSaver.getId());
                vidmateAd.setAdStyle(clickSaver.getAdStyle());
                vidmateAd.setAdBtn(clickSaver.getAdBtn());
                vidmateAd.setImage(clickSaver.getImage());
                vidmateAd.setPkg(clickSaver.getPkg());
                vidmateAd.setAppVer(clickSaver.getAppVer());
                // The jump type is lower-cased before comparison with the webview enum name. A
                // webview jump carries the web URL; any other type carries the jump info
                // serialized to JSON.
                if (clickSaver.getJumpType().toLowerCase().equals(BannerHelper.BannerJumpEnum.webview.toString())) {
                    vidmateAd.setJumpInfo(clickSaver.getWebUrl());
                } else {
                    vidmateAd.setJumpInfo(JsonUtils.toJson(clickSaver.getJumpInfo()));
                }
                vidmateAd.setJumpType(clickSaver.getJumpType());
                // A launch failure is only logged, so the click is still reported below.
                try {
                    AdLauncher.launch(v.getContext(), vidmateAd, "statusSaver", 0, AppConstants.AdSetEnum.status_saver.toString());
                } catch (Exception e) {
                    Logger.error(e, "", new Object[]{""});
                }

                ReporterFactory.getReporter()
                        .put("id", clickSaver.getId())
                        .put("from", TextUtils.isEmpty(from) ? "nav" : from)
                        .put("type", "statussaver_banner")
                        .put("lang", AppPrefs.getString("language"))
                        .put("jump_type", clickSaver.getJumpType())
                        .put("jump_info", JsonUtils.toJson(clickSaver.getJumpInfo()))
                        .sendEvent("ad_status_saver_banner_click");

            }
        });
    }

    /**
     * Returns the live field, not a copy; it is null before the first load completes.
     */
    public List<StatusSaverItem> getStatusList() {
        return statusList;
    }

    private OnItemChangeListener listener;
    public void setListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives removal callbacks that the adapter passes through the listener built in initViews.
     */
    public interface OnItemChangeListener {
        void onItemRemoved(int position);
        void onItemRangeRemoved(int startPos, int itemCount);
    }

    /**
     * Picks the banner with the same seeded draw as initAdBanner and sends one show event. The
     * flag is set only when a banner exists, so a later empty load can still report if bannerAds
     * was empty before.
     */
    private void reportBannerShown() {
        if (bannerShown) {
            return;
        }

        ADStatusSaver saver = null;

        if (bannerAds != null && bannerAds.size() > 0) {
            try {
                saver = bannerAds.get(new Random(bannerAds.size()).nextInt(bannerAds.size()));
            } catch (Exception e) {
                saver = bannerAds.get(0);
            }
            ReporterFactory.getReporter()
                    .put("id", saver.getId())
                    .put("from", TextUtils.isEmpty(from) ? "nav":from)
                    .put("type", "statussaver_banner")
                    .put("lang", AppPrefs.getString("language"))
                    .put("jump_type", saver.getJumpType())
                    .put("jump_info", JsonUtils.toJson(saver.getJumpInfo()))
                    .sendEvent("ad_status_saver_banner_show");
            bannerShown = true;
        }
    }


    /**
     * Reports a show event for each inline ad whose app is not installed and an ad_app_installed
     * event for the rest, using the same installed check that decides insertion in loadStatuses.
     * The flag is set only when there were inline ads to report.
     */
    private void reportStatusAdShown() {
        if (statusAdShown) {
            return;
        }

        if (statusSaverAds != null && statusSaverAds.size() > 0) {
            for (ADStatusSaver saver : statusSaverAds) {
                if (!DensityUtils.isAppInstalled(getActivity(), saver.getPkg())) {
                    ReporterFactory.getReporter()
                            .put("id", saver.getId())
                            .put("from", TextUtils.isEmpty(from) ? "nav":from)
                            .put("type", "statussaver")
                            .put("lang", AppPrefs.getString("language"))
                            .put("jump_type", saver.getJumpType())
                            .put("jump_info", JsonUtils.toJson(saver.getJumpInfo()))
                            .sendEvent("ad_status_saver_show");
                } else {
                    Analytics.getInstance().onEvent("ad_app_installed",
                            "placeType", "status",
                            "id", saver.getId(),
                            "type", saver.getAdStyle());
                }
            }
            statusAdShown = true;
        }

    }
}
