/*
 * Shows the detail page of one app, identified by a package name and publish id passed as intent
 * extras by one of three static starters. onCreate reads the extras and binds the views, then
 * loadAppInfo requests "/app/info" with those ids. A parsed AppInfo fills the header, rating,
 * expandable about and news texts, info row and screenshot strip, and attaches a business card
 * listing more apps. The scroll listener fades the header background and swaps its icons, and the
 * zoom listener moves the header content while the view is pulled. appInfo stays null until a
 * request succeeds, so the download button does nothing before then.
 */
package com.lanreza.vidmate.ui.nineapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.manager.packages.PackageChangeManager;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.ui.apps.AppsBusinessCard;
import com.lanreza.vidmate.ui.apps.AppsConfig;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.widgets.PullZoomScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class NineAppsDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private String packageName;
    private String publishId;
    private String type;
    private String from;
    /**
     * Only startWithReporter supplies this; the other starters leave it null.
     */
    private ReportInfo reporter;
    private Context context;

    private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton headerDownloadButton;
    private View downloadContainer;
    private Button bottomDownloadButton;
    private PullZoomScrollView scrollView;
    private HorizontalScrollView screenshotScroll;
    private LinearLayout screenshotContainer;
    private ImageView aboutMoreIcon;
    private ImageView newsMoreIcon;
    private View aboutContainer;
    private View newsContainer;
    private View infoContainer;
    private View headerContent;
    private View headerLine;
    private View loadingView;
    private ImageView appIcon;
    private RatingBar ratingBar;
    private TextView appNameView;
    private TextView appInfoView;
    private TextView aboutContent;
    private TextView newsContent;
    private TextView categoryView;
    private TextView requiresView;
    private TextView ratingView;
    private TextView ratingNumView;
    private View headerContainer;

    private ViewGroup contentContainer;

    private AppsBusinessCard businessCard;

    private AppInfo appInfo;

    /**
     * Bundle.getInt returns 0 when the extra is missing, so only startWithPackType sets a non-zero
     * value.
     */
    private int packType;

    /**
     * A null context makes this return silently; the other starters do the same.
     */
    public static void startWithPackType(Context context, String packageName, String publishId, String type, String from, int packType) {
        if (context == null) return;
        Intent intent = new Intent(context, NineAppsDetailActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("publish_id", publishId);
        intent.putExtra("pack_type", packType);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * No publish id or pack type is passed, so the screen reads them as null and 0.
     */
    public static void startWithReporter(Context context, String packageName, String type, String from, ReportInfo reporter) {
        if (context == null) return;
        Intent intent = new Intent(context, NineAppsDetailActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra(ReportInfo.class.getSimpleName(), reporter);
        context.startActivity(intent);
    }

    /**
     * Reads "pkg", "pid" and "type" from the JSON. optString yields an empty string for a missing
     * key, and a parse error leaves all three empty while the activity still starts. Example:
     * {"pkg":"a.b","pid":"7"} gives an empty type.
     */
    public static void startFromJson(Context context, String extra, String from) {
        if (context == null || TextUtils.isEmpty(extra)) return;
        String packageName = "";
        String publishId = "";
        String type = "";
        try {
            JSONObject extObject = new JSONObject(extra);
            packageName = extObject.optString("pkg");
            publishId = extObject.optString("pid");
            type = extObject.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, NineAppsDetailActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("publish_id", publishId);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for pullZoomListener, which converts dp with it, and for the download click, which
        // casts it to Activity.
        this.context = this;
        setContentView(R.layout.nine_apps_detail_activity);
        // The order matters: extras first, because the request sends packageName and publishId;
        // bindViews next, because loadAppInfo shows loadingView.
        readIntentExtras();
        bindViews();
        loadAppInfo();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing intent or missing extras leaves every id null and packType 0; the request is
        // still sent.
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        packageName = bundle.getString("package_name");
        publishId = bundle.getString("publish_id");
        packType = bundle.getInt("pack_type");
        type = bundle.getString("type");
        from = bundle.getString("from");
        // The key is the simple class name, matching the key startWithReporter writes.
        reporter = (ReportInfo) intent.getSerializableExtra(ReportInfo.class.getSimpleName());
    }

    private void bindViews() {
        backButton = findViewById(R.id.apps_detail_header_back);
        backButton.setOnClickListener(this);

        homeButton = findViewById(R.id.apps_detail_header_home);
        homeButton.setOnClickListener(this);

        headerDownloadButton = findViewById(R.id.apps_detail_header_download);
        headerDownloadButton.setOnClickListener(this);

        downloadContainer = findViewById(R.id.apps_detail_tailer_download_container);
        bottomDownloadButton = findViewById(R.id.apps_detail_tailer_download);
        bottomDownloadButton.setOnClickListener(this);

        scrollView = findViewById(R.id.apps_detail_pull_scrollview);
        // Both listeners are field initializers, so they are already set when bindViews runs.
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setOnPullZoomListener(pullZoomListener);

        headerContent = findViewById(R.id.header_content_detail_container);

        headerLine = findViewById(R.id.apps_detail_header_line);
        loadingView = findViewById(R.id.loadingProgressBar);
        headerContainer = findViewById(R.id.apps_detail_header_container);
        appIcon = findViewById(R.id.apps_detail_icon);
        appNameView = findViewById(R.id.apps_detail_appsname);
        ratingBar = findViewById(R.id.apps_detail_rating_bar);
        ratingView = findViewById(R.id.apps_detail_rating);
        ratingNumView = findViewById(R.id.apps_detail_rating_num);
        appInfoView = findViewById(R.id.apps_detail_appinfo);

        screenshotScroll = findViewById(R.id.apps_detail_screenshot_scrollview);
        screenshotContainer = findViewById(R.id.apps_detail_screenshot_container);

        aboutContainer = findViewById(R.id.apps_detail_about_container);
        aboutContainer.setOnClickListener(this);
        aboutContent = findViewById(R.id.apps_detail_about_content);
        aboutMoreIcon = findViewById(R.id.apps_detail_about_more);

        newsContainer = findViewById(R.id.apps_detail_news_container);
        newsContainer.setOnClickListener(this);
        newsContent = findViewById(R.id.apps_details_news_content);
        newsMoreIcon = findViewById(R.id.apps_details_news_more);

        infoContainer = findViewById(R.id.apps_detail_info_container);
        categoryView = findViewById(R.id.apps_detail_info_category);
        requiresView = findViewById(R.id.apps_details_info_requires);

        contentContainer = findViewById(R.id.apps_detail_content_container);
    }

    /**
     * Runs only after a non-null AppInfo has been parsed. A loaded icon is also blurred into the
     * background image; if loading fails, the default icon stays and there is no blur.
     */
    private void showAppInfo() {
        downloadContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().getEngine().display(appInfo.getIconUrl(), appIcon, DisplayOptions.forResource(R.drawable.image_default_apk), new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String imageUrl, Exception e) {
            }

            @Override
            public void onLoadingComplete(String imageUrl, Bitmap loadedBitmap) {
                ImageView imageView = findViewById(R.id.apps_detail_blur_bg);
                BlurUtils.blurToView(NineAppsDetailActivity.this, loadedBitmap, imageView);
            }
        });
        appNameView.setText(appInfo.getName());
        int rating = appInfo.getRating();
        // The same converted star value feeds both the bar and the number beside it.
        ratingBar.setRating(DensityUtils.toRatingStars(rating));
        ratingBar.setVisibility(View.VISIBLE);
        ratingNumView.setText(String.valueOf(DensityUtils.toRatingStars(rating)));
        // Example: a count of 1200 shows "(1200  Ratings)".
        ratingView.setText("(" + appInfo.getRatingCount() + "  Ratings)");
        appInfoView.setText(AppInfoParser.formatDownloads(appInfo.getDownloads()) + " | " + appInfo.getSize() + " | " + appInfo.getVersion());
        aboutContent.setText(appInfo.getAbout());
        // Text under 20 characters hides the expand icon, and any text at all shows the section.
        // Example: 12 characters shows the section with no icon; 0 characters hides the icon and
        // leaves the container at its layout visibility. getAbout() and getNews() must not be
        // null.
        int aboutLength = appInfo.getAbout().length();


        if (aboutLength < 20) {
            aboutMoreIcon.setVisibility(View.GONE);
        }

        if (aboutLength > 0) {
            aboutContainer.setVisibility(View.VISIBLE);
        }

        newsContent.setText(appInfo.getNews());
        int newLength = appInfo.getNews().length();
        if (newLength < 20) {
            newsMoreIcon.setVisibility(View.GONE);
        }

        if (newLength > 0) {
            newsContainer.setVisibility(View.VISIBLE);
        }

        categoryView.setText(appInfo.getCategory());
        requiresView.setText(appInfo.getRequires());

        // The info row appears if either the category or the requirements are present.
        if (!TextUtils.isEmpty(appInfo.getCategory()) || !TextUtils.isEmpty(appInfo.getRequires())) {
            infoContainer.setVisibility(View.VISIBLE);
        }

        // split drops trailing empty strings, so "a;b;" gives two screenshots. An empty string, or
        // one made of separators alone, hides the row.
        String[] screenshots = appInfo.getScreenshots().split(";");
        if (TextUtils.isEmpty(appInfo.getScreenshots()) || screenshots == null || screenshots.length == 0) {
            screenshotScroll.setVisibility(View.GONE);
        } else {
            screenshotScroll.setVisibility(View.VISIBLE);
            addScreenshots(screenshots);
        }

        initBusinessCard();
    }

    /**
     * Each thumbnail is 106x188 dp with an 8 dp gap after every image except the last. The index
     * is stored as a string tag so the click handler can recover the position.
     */
    private void addScreenshots(final String[] screenshots) {
        for (int index = 0; index < screenshots.length; index++) {
            final String screenshot = screenshots[index];
            final ImageView imageView = new ImageView(this);
            imageView.setTag(R.id.tag_item, String.valueOf(index));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(106, this), DensityUtils.dpToPx(188, this));
            if (index != screenshots.length - 1) {
                layoutParams.rightMargin = DensityUtils.dpToPx(8, this);
            }
            imageView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().getEngine().display(screenshot, imageView, DisplayOptions.forRadius(ColorUtils.getDefaultImageSize()));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String appScreenshotsRaw = appInfo.getScreenshotsRaw();
                    // The full-size list is used when present and the thumbnails otherwise. The
                    // position is the thumbnail index, so the two lists are expected to line up.
                    String[] appScreenshots = appScreenshotsRaw.split(";");
                    // Parses back the string index stored in the tag when the thumbnail was built.
                    int position = Integer.valueOf((String) imageView.getTag(R.id.tag_item));
                    // 没有原图时使用缩略图
                    if (TextUtils.isEmpty(appScreenshotsRaw) || appScreenshots == null || appScreenshots.length <= 0) {
                        appScreenshots = screenshots;
                    }
                    NineAppsImageActivity.start(NineAppsDetailActivity.this, appScreenshots, position);
                }
            });
            screenshotContainer.addView(imageView);
        }
    }

    /**
     * The callback is registered first, then the params are filled, and execute sends the request.
     * The callback hides the spinner on every result.
     */
    private void loadAppInfo() {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request("/app/info", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                loadingView.setVisibility(View.GONE);
                try {
                    appInfo = AppInfoParser.parse(result);
                    if (appInfo != null) {
                        showAppInfo();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both when parsing throws and when it returns null; false tells
                // ApiRequest the result was not used.
                Toast.makeText(NineAppsDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // real-ip is sent only when AppsConfig has a value.
        if (!TextUtils.isEmpty(AppsConfig.realIp))
            apiRequest.params.put("real-ip", AppsConfig.realIp);
        apiRequest.params.put("packageNames", packageName);
        apiRequest.params.put("publishIds", publishId);
        apiRequest.execute();
    }

    /**
     * The header background alpha grows with scroll offset. Example: t=128 gives about 0.5.
     */
    private PullZoomScrollView.ScrollListener scrollListener = new PullZoomScrollView.ScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            int headerBackgroundColor = skin.support.content.res.SkinCompatResources.getColor(getBaseContext(), R.color.color_bg_corner_view);
            headerContainer.setBackgroundColor(ColorUtils.withAlpha(headerBackgroundColor, t / 255.f));
            // Past 255 px the divider line shows, and only in night mode are the icons switched.
            // At or below 255 the line hides and the alternate icons are always set.
            if (t > 255) {
                if (headerLine.getVisibility() == View.GONE)
                    headerLine.setVisibility(View.VISIBLE);

                if (!SkinManager.getInstance().isDayMode()) {
                    backButton.setImageResource(R.drawable.btn_hback_selector);
                    homeButton.setImageResource(R.drawable.btn_hhome);
                    headerDownloadButton.setImageResource(R.drawable.btn_hdownload);
                }
            } else {
                if (headerLine.getVisibility() == View.VISIBLE)
                    headerLine.setVisibility(View.GONE);

                backButton.setImageResource(R.drawable.btn_hback2_selector);
                homeButton.setImageResource(R.drawable.btn_hhome2);
                headerDownloadButton.setImageResource(R.drawable.btn_hdownload2);
            }
        }

        @Override
        public void onScrollStart(int l, int t) {
        }

        @Override
        public void onScrollEnd(int l, int t, int oldl, int oldt) {
        }
    };

    private PullZoomScrollView.ZoomListener pullZoomListener = new PullZoomScrollView.ZoomListener() {
        @Override
        public void onZoom(int diffUp, int diffDown) {
            // Integer halves of each pull distance, plus 56 dp. Example: diffDown 41 and diffUp 0
            // give 20 px plus 56 dp.
            float dy = (diffDown / 2 - diffUp / 2) + DensityUtils.dpToPx(56, context);
            ViewCompat.setY(headerContent, dy);
        }

        @Override
        public void onZoomReset() {
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.apps_detail_header_back) {
            finish();
        } else if (id == R.id.apps_detail_about_container) {
            // The tag holds the expanded state, and null counts as collapsed, so the first tap
            // expands to unlimited lines and the next one collapses to three.
            Boolean flag = (Boolean) aboutContent.getTag();
            if (flag != null && flag) {
                aboutContent.setMaxLines(3);
                aboutContent.setTag(false);
                aboutMoreIcon.setImageResource(R.drawable.filter_down);
            } else {
                aboutContent.setMaxLines(Integer.MAX_VALUE);
                aboutContent.setTag(true);
                aboutMoreIcon.setImageResource(R.drawable.filter_up);
            }
        } else if (id == R.id.apps_detail_news_container) {
            Boolean flag = (Boolean) newsContent.getTag();
            if (flag != null && flag) {
                newsContent.setMaxLines(3);
                newsContent.setTag(false);
                newsMoreIcon.setImageResource(R.drawable.filter_down);
            } else {
                newsContent.setMaxLines(Integer.MAX_VALUE);
                newsContent.setTag(true);
                newsMoreIcon.setImageResource(R.drawable.filter_up);
            }
        } else if (view == bottomDownloadButton) {
            // Ignored until the info request has produced appInfo.
            if (appInfo == null) return;
            AppDownloadInfo downloadInfo = new AppDownloadInfo(appInfo.getName(),
                    appInfo.getRating(), appInfo.getDownloads(), appInfo.getSize(),
                    appInfo.getVersion(), appInfo.getId(), appInfo.getIconUrl(), appInfo.getRatingCount(), appInfo.getExtra());
            downloadInfo.setPackType(packType);
            // context is this activity, so the cast holds.
            PackageChangeManager.getInstance().startDownload((Activity) context,
                    downloadInfo,
                    type,
                    from,
                    reporter,
                    90001);
        } else if (id == R.id.apps_detail_header_download) {
            DownloadManager.openDownloadPage(this, 0, "apps_detail");
        } else if (id == R.id.apps_detail_header_home) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity and finishes any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Analytics.getInstance().track("back_home", "from", "app_detail");
        }
    }

    /**
     * Runs on each successful info load. Any previous card is destroyed before a new one is added
     * and told to load apps for this publish id.
     */
    private void initBusinessCard() {
        if (contentContainer == null) return;

        if (businessCard != null) {
            businessCard.destroy();
            businessCard = null;
            Log.v("NineAppsDetailActivity", "initAppsBusinessCard-----destroy");
        }
        businessCard = new AppsBusinessCard(this);
        businessCard.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.bg_color));
        contentContainer.addView(businessCard);
        businessCard.setRefer("apps_detail");
        businessCard.setWhere(90004);
        businessCard.setPublishId(publishId);
        businessCard.loadApps();
        Log.v("NineAppsDetailActivity", "initAppsBusinessCard-----startLoadApps");
    }

}
