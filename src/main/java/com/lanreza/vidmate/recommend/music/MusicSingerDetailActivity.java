/*
 * Shows one singer's page: it reads the singer id, referer and report info from the launching
 * intent, fetches the singer detail through ApiRequest, then fills the header and builds a two-tab
 * pager of songs and albums. A ScrollableLayout drives the collapsing header, and its scroll
 * listener fades the header colour, swaps the button icons and slides the info block. The page
 * that is currently selected is registered as the layout's scroll helper. Favourite state lives in
 * isFavorite, which is read from FavoriteManager at start and toggled by the favourite button or
 * layout; the button's tag records which header state chose its icon. The mini player is refreshed
 * on resume and released on destroy.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.GameListFragment;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.favhis.FavoriteManager;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.model.music.MusicSingerFavoriteModel;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.widgets.PagerSlidingTab;
import com.lanreza.vidmate.widgets.ScrollableLayout;
import com.lanreza.vidmate.widgets.BaseFragmentPagerAdapter;
import com.lanreza.vidmate.widgets.ScrollableHelper;
import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;

import java.util.ArrayList;

public class MusicSingerDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    /**
     * Read from FavoriteManager in onCreate and changed only in onClick; both the scroll listener
     * and fillSingerInfo choose the favourite icons from it.
     */
    private boolean isFavorite = false;
    private boolean isLoading = false;

    private String referer;
    private String singerId;
    /**
     * Stays null until the detail request parses successfully; the share and favourite clicks do
     * nothing while it is null.
     */
    private MusicSingerDetail singerDetail;
    private ReportInfo reportInfo;

    private View headerView;
    private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton downloadButton;
    private ImageButton favButton;
    private ImageButton shareButton;
    private ScrollableLayout scrollLayout;
    private View infoLayout;
    private TextView singerNameView;
    private ImageView singerImage;
    private View favLayout;
    private View shareLayout;
    private ImageView favIconImage;
    private PagerSlidingTab tabs;
    private ViewPager viewPager;
    private View loadingView;
    private View headerDivider;
    private MusicMiniPlayerController miniPlayer;

    private ArrayList<Fragment> fragments;
    private String[] tabTitles;

    private int buttonHeight;
    private float sliderHeight;
    /**
     * Scroll distance, 170dp in pixels, over which the info block moves by infoTranslateDistance;
     * the ratio of the two sets the slide speed in the scroll listener.
     */
    private float headerScrollRange;
    private float infoTranslateDistance;
    /**
     * Used twice in the scroll listener: as the divisor that turns scrollY into a header alpha
     * fraction, and as the pixel threshold where the header switches to its scrolled-past look.
     */
    private final int scrollAlphaMax = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_singer_detail_activity);
        // Must run before the FavoriteManager lookup and before loadSingerDetail, because it is
        // what sets singerId from the intent; if the intent is null, singerId, referer and
        // reportInfo stay null.
        applyWindowStyle();

        headerView = findViewById(R.id.v_mdp_header);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        homeButton = (ImageButton) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        downloadButton = (ImageButton) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        favButton = (ImageButton) findViewById(R.id.btn_favorite);
        favButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        scrollLayout = (ScrollableLayout) findViewById(R.id.sl_root);
        scrollLayout.setDeltaMaxY(DensityUtils.dpToPx(50.0F, this));

        infoLayout = findViewById(R.id.llyt_fmd_info);
        singerNameView = (TextView) findViewById(R.id.tv_singer_name);
        singerImage = (ImageView) findViewById(R.id.ivSingerImg);
        favLayout = findViewById(R.id.llyt_fmd_fav);
        favLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.llyt_fmd_share);
        shareLayout.setOnClickListener(this);
        favIconImage = (ImageView) findViewById(R.id.iv_fmd_fav);

        tabs = (PagerSlidingTab) findViewById(R.id.psb_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        loadingView = findViewById(R.id.loadingProgressBar);
        headerDivider = findViewById(R.id.iv_hline);

        // Checked once here; after this, only this screen's onClick changes the flag.
        isFavorite = FavoriteManager.isFavorite(singerId);
        buttonHeight = DensityUtils.dpToPx(45.0F, this);
        sliderHeight = DensityUtils.dpToPx(100.0F, this);
        headerScrollRange = DensityUtils.dpToPx(170.0F, this);
        infoTranslateDistance = DensityUtils.dpToPx(50.0F, this);

        // Created with a null second argument and this screen's source tag; onResume refreshes it
        // and onDestroy releases it.
        miniPlayer = MusicMiniPlayerController.create(this, null, "music_singer_detail");

        loadSingerDetail();
    }

    private void applyWindowStyle() {
        Intent intent = getIntent();
        if (intent == null) return;
        referer = intent.getStringExtra("referer");
        singerId = intent.getStringExtra("id");
        reportInfo = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());
    }

    /**
     * Shows the spinner, then issues the singer request. On success the callback fills the screen
     * and returns true; otherwise it shows a toast and returns false. An exception while parsing
     * is caught and reported with the network-error toast.
     */
    private void loadSingerDetail() {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.request("url_music_singer", 24,
                new ApiRequest.RequestCallback() {
                    @Override
                    public boolean onResult(String response) {
                        // Hidden before any parsing, so the spinner goes away on success and on
                        // every failure path.
                        loadingView.setVisibility(View.GONE);
                        try {
                            // A null or empty response skips parsing and drops through to the
                            // network-error toast below.
                            if (!TextUtils.isEmpty(response)) {
                                singerDetail = MusicHelper.parseSingerDetail(response);
                                if (singerDetail != null) {
                                    showSingerContent();
                                    return true;
                                } else {
                                    Toast.makeText(MusicSingerDetailActivity.this, R.string.g_data_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(MusicSingerDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
        // The singer id is added to params after the callback is set but before execute, so it is
        // sent with this request.
        request.params.put("singer_id", singerId);
        request.execute();
    }

    /**
     * Called only once singerDetail is non-null; fillSingerInfo and setupTabs both read it.
     */
    private void showSingerContent() {
        fillSingerInfo();
        setupTabs();
    }

    private void fillSingerInfo() {
        singerNameView.setText(singerDetail.getSingerName());
        // Loads the singer image rounded with a 2dp radius, falling back to the default singer
        // drawable. When the image loads, the same bitmap is blurred into the header background
        // view; a failure leaves the header unchanged.
        ImageLoader.getInstance().getLoader()
                .display(singerDetail.getSingerImage(), singerImage,
                        DisplayOptions.rounded(R.drawable.ic_search_default_singer,
                                DensityUtils.dpToPx(2.0F, this)),
                        new ImageLoadListener() {
                            @Override
                            public void onLoaded(String url, Bitmap loadedImage) {
                                // Use the singer image as a blurred header background
                                ImageView view = (ImageView) findViewById(R.id.iv_mdp_top);
                                BlurUtils.blurToImageView(MusicSingerDetailActivity.this, loadedImage, view);
                            }

                            @Override
                            public void onFailed(String url, Exception exception) {
                            }
                        });
        // Made visible only here, after the detail has loaded.
        findViewById(R.id.llyt_fmd_fav_share).setVisibility(View.VISIBLE);
        // Sets both favourite icons from the state read in onCreate; before any scroll event the
        // unfavourited case uses the night drawable.
        if (isFavorite) {
            favButton.setImageResource(R.drawable.btn_favorited);
            favIconImage.setImageResource(R.drawable.btn_favorited);
        } else {
            favButton.setImageResource(R.drawable.btn_favorite_night);
            favIconImage.setImageResource(R.drawable.btn_favorite_night);
        }
    }

    /**
     * Builds the songs and albums pages from the parsed detail, each with its first list and
     * next-page number plus the singer id, referer and report info; the songs page also receives
     * the header download button.
     */
    private void setupTabs() {
        MusicSingerSongsFragment singerSongsFragment = new MusicSingerSongsFragment();
        singerSongsFragment.setData(singerDetail.getMusicSingerDetailSongList(),
                singerDetail.getNextSongPage(), singerId, referer, reportInfo, downloadButton);

        MusicSingerAlbumsFragment singerAlbumsFragment = new MusicSingerAlbumsFragment();
        singerAlbumsFragment.setData(singerDetail.getMusicSingerDetailAlbumList(),
                singerDetail.getNextAlbumPage(), singerId, referer, reportInfo);

        fragments = new ArrayList<Fragment>();
        fragments.add(singerSongsFragment);
        fragments.add(singerAlbumsFragment);
        tabTitles = new String[]{
                getString(R.string.music_detail_singer_tab_songs),
                getString(R.string.music_detail_singer_tab_albums)
        };

        // With two pages this is 1, so the pager keeps the other page alive instead of recreating
        // it on each swipe.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        final SingerPagerAdapter adapter = new SingerPagerAdapter(
                getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Called after setAdapter so that page 0 becomes the layout's scroll helper before any
        // scroll happens.
        updateTabScrollHelper();
        tabs.setViewPager(viewPager, 0);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-points the layout's scroll helper at the newly selected page, so the helper
                // tracks the visible page.
                updateTabScrollHelper();
            }
        });
        tabs.setOnTabClickListener(new PagerSlidingTab.OnTabClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Ignores taps that arrive before setupTabs has filled the list.
                if (fragments == null || fragments.isEmpty()) {
                    return;
                }

                Fragment fragment = fragments.get(position);
                // Only GameListFragment pages react. The argument is true when the tapped tab is
                // already the current one. Any exception thrown by the page is printed and
                // swallowed.
                if (fragment != null && fragment instanceof GameListFragment) {
                    try {
                        ((GameListFragment) fragment).onTabClick(position == viewPager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        scrollLayout.setOnScrollChangedListener(new ScrollableLayout.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade in the header and switch the button icons once the content scrolls past 255px
                int sourceColor = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color.color_bg_corner_view);
                // The alpha fraction is scrollY / 255. For example, scrollY 0 gives a fully
                // transparent header and scrollY 128 gives about 0.5.
                headerView.setBackgroundColor(ColorUtils.withAlpha(sourceColor, (float) scrollY / (float) scrollAlphaMax));
                if (scrollY > scrollAlphaMax) {
                    if (headerDivider.getVisibility() == View.GONE) {
                        headerDivider.setVisibility(View.VISIBLE);
                    }
                    // The light icon set is applied only when SkinManager reports day mode;
                    // otherwise the scrolled-past state keeps whatever icons were last set.
                    boolean isDarkSkin = SkinManager.getInstance().isDayMode();
                    if (isDarkSkin) {
                        backButton.setImageResource(R.drawable.btn_hback_selector);
                        shareButton.setImageResource(R.drawable.btn_hshare);
                        homeButton.setImageResource(R.drawable.btn_hhome);
                        downloadButton.setImageResource(R.drawable.btn_hdownload);
                    }
                    // Tag "1" marks the scrolled-past header state and "2" the top state. onClick
                    // reads "1" to pick the unfavourited icon.
                    favButton.setTag("1");
                    if (isFavorite) {
                        favButton.setImageResource(R.drawable.btn_favorited);
                    } else {
                        if (isDarkSkin) {
                            favButton.setImageResource(R.drawable.btn_favorite);
                        }
                    }
                } else {
                    if (headerDivider.getVisibility() == View.VISIBLE) {
                        headerDivider.setVisibility(View.GONE);
                    }
                    backButton.setImageResource(R.drawable.btn_hback2_selector);
                    shareButton.setImageResource(R.drawable.btn_hshare_night);
                    homeButton.setImageResource(R.drawable.btn_hhome2);
                    downloadButton.setImageResource(R.drawable.btn_hdownload2);
                    favButton.setTag("2");
                    if (isFavorite) {
                        favButton.setImageResource(R.drawable.btn_favorited);
                    } else {
                        favButton.setImageResource(R.drawable.btn_favorite_night);
                    }
                }
                // Moves the info block up in proportion to the scroll: translation =
                // -infoTranslateDistance * scrollY / headerScrollRange. With 50dp and 170dp at
                // density 2 (100px and 340px), scrollY 170 gives -50px and scrollY 340 gives
                // -100px.
                ViewCompat.setTranslationY(infoLayout,
                        (-infoTranslateDistance * scrollY) / headerScrollRange);
                // Any scroll change collapses the mini player.
                if (miniPlayer != null) {
                    miniPlayer.setCollapsed(true);
                }
            }

            @Override
            public void onScrollEnd(int x, int y) {
            }

            @Override
            public void onOverScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
    }

    /**
     * Looks up the page at the pager's current index and, if it implements ScrollHelper, installs
     * it in the layout's helper; a page that does not implement it leaves the previous helper in
     * place. Returns early until setupTabs has created the pages.
     */
    private void updateTabScrollHelper() {
        if (fragments == null || viewPager == null) {
            return;
        }
        Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment != null && currentFragment instanceof ScrollableHelper.ScrollHelper) {
            scrollLayout.getHelper().setCurrentScrollHelper((ScrollableHelper.ScrollHelper) currentFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored references; the header buttons and the
        // inline layouts share the share and favourite branches.
        if (view == backButton) {
            onBackPressed();
        } else if (view == homeButton) {
            Intent intent = new Intent(MusicSingerDetailActivity.this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity in this task and finishes the
            // activities above it, including this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Analytics.getInstance().report("back_home", "from", "singer_detail");
        } else if (view == downloadButton) {
            DownloadManager.openDownloadPage(this, 0, "singer_detail");
        } else if (view == shareButton || view == shareLayout) {
            // Ignored until the detail has loaded, because the dialog needs the singer's id and
            // name.
            if (singerDetail != null) {
                ShareDialog shareDialog = new ShareDialog(this, ShareType.singer.toString(),
                        singerDetail.getSingerId(), singerDetail.getSingerName(), null, "");
                shareDialog.show("musicsinger");
                ShareAnalytics.reportShareFrom("musicsinger");
            }
        } else if ((view == favButton || view == favLayout) && singerDetail != null) {
            // Removing clears the flag first, then updates FavoriteManager, both icons, shows a
            // toast and reports an analytics event. Adding does the same in reverse, using a model
            // built from the loaded detail.
            if (isFavorite) {
                isFavorite = false;
                FavoriteManager.remove(singerDetail.getSingerId());
                // With tag null (no scroll yet) or "2", the night icon is used.
                if ("1".equals(favButton.getTag())) {
                    favButton.setImageResource(R.drawable.btn_favorite);
                } else {
                    favButton.setImageResource(R.drawable.btn_favorite_night);
                }
                // The inline icon has no header-state variant, so it always uses the night
                // drawable when unfavourited.
                favIconImage.setImageResource(R.drawable.btn_favorite_night);
                Toast.makeText(
                        this, getString(R.string.toast_canceled), Toast.LENGTH_SHORT).show();
                Analytics.getInstance().report("music_singer_fav",
                        "action", "delete",
                        "id", singerDetail.getSingerId(),
                        "from", "music_singer_detail");
            } else {
                // Snapshot of the singer's id, name, image, and song and album counts taken from
                // the loaded detail, handed to FavoriteManager.
                MusicSingerFavoriteModel favoriteModel = new MusicSingerFavoriteModel(
                        singerDetail.getSingerId(),
                        singerDetail.getSingerName(),
                        singerDetail.getSingerImage(),
                        singerDetail.getSongsNum(),
                        singerDetail.getAlbumsNum());
                isFavorite = true;
                FavoriteManager.add(favoriteModel);
                // The favourited drawable is the same in both header states, so the tag is not
                // consulted here.
                favButton.setImageResource(R.drawable.btn_favorited);
                favIconImage.setImageResource(R.drawable.btn_favorited);
                Toast.makeText(
                        this, getString(R.string.toast_add_to_favor), Toast.LENGTH_SHORT).show();
                Analytics.getInstance().report("music_singer_fav",
                        "action", "add",
                        "id", favoriteModel.getSingerId(),
                        "from", "music_singer_detail");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (miniPlayer != null) {
            // Refreshes the mini player each time the screen returns to the foreground.
            miniPlayer.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (miniPlayer != null) {
            miniPlayer.release();
        }
        // Also releases MediaManager through its static call, separately from the mini player.
        MediaManager.release();
    }

    /**
     * Fixed two-page adapter over the list built in setupTabs. It also supplies PagerSlidingTab
     * with text titles, so getTabIcon returns -1 for no icon.
     */
    private class SingerPagerAdapter extends BaseFragmentPagerAdapter implements PagerSlidingTab.TabContentProvider {

        private String[] titles;
        private ArrayList<Fragment> fragments;

        public SingerPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages and a null page. The titles array must be at least as
            // long as the page list for getTabTitle to index it.
            if (fragments == null) {
                return 0;
            }
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public PagerSlidingTab.TabType getTabType() {
            return PagerSlidingTab.TabType.TEXT;
        }

        @Override
        public String getTabTitle(int position) {
            if (titles == null) {
                return "";
            }
            return titles[position];
        }

        @Override
        public int getTabIcon(int position) {
            return -1;
        }
    }
}
