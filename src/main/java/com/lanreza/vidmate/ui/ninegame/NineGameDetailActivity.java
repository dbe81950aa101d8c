/*
 * Shows the detail page of one game, identified by a package name passed in through start().
 * onCreate reads the extras first, because loadDetail sends packageName as the gameId parameter;
 * it then binds the views and requests the detail. When the response parses into a NineGameDetail,
 * the result is kept in the detail field and rendered. The page shows the icon with a blurred copy
 * as the header background, plus rating, version, size and date, description, category and a row
 * of screenshots that open a full image viewer. The download button adds a direct task built from
 * that detail, and scrolling fades in the header.
 */
package com.lanreza.vidmate.ui.ninegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.device.DeviceInfo;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.nineapp.NineAppsImageActivity;
import com.lanreza.vidmate.utils.BlurUtils;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.widgets.ObservableScrollView;

import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

public class NineGameDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private String packageName;
    /**
     * type and from are used only as analytics values when a download task is added.
     */
    private String type;
    private String from;

    private ObservableScrollView scrollView;
    private View headerView;

    /**
     * Null until a response parses; the download handler returns early while it is null.
     */
    private NineGameDetail detail;
    private View loadingView;
    private ImageView iconView;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView ratingView;
    private TextView infoView;
    private TextView descView;
    private TextView categoryView;
    private Button downloadButton;
    private LinearLayout screenshotsLayout;
    private ImageView descToggleIcon;

    /**
     * Does nothing for a null context; the extra keys must match the ones read in
     * applyWindowStyle.
     */
    public static void start(Context c, String packageName, String type, String from) {
        if (c == null)
            return;
        Intent intent = new Intent(c, NineGameDetailActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_game_detail_activity);

        applyWindowStyle();
        bindViews();
        loadDetail(packageName);
    }

    /**
     * Leaves all three fields null when the intent or its extras are missing, and loadDetail then
     * runs with a null packageName.
     */
    private void applyWindowStyle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle params = intent.getExtras();
        if (params == null) {
            return;
        }

        packageName = params.getString("package_name");
        type = params.getString("type");
        from = params.getString("from");
    }

    private void bindViews() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.layAppsDes).setOnClickListener(this);
        findViewById(R.id.btnAppDownload).setOnClickListener(this);

        loadingView = findViewById(R.id.loadingProgressBar);
        headerView = findViewById(R.id.v_header);
        // The top area gets a fixed height in pixels, taken from a dimension resource.
        float p_height = resources.getDimension(R.dimen.music_blur_height);
        ((RelativeLayout) findViewById(R.id.rlyt_app_top)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)p_height));
        iconView = (ImageView)findViewById(R.id.ivAppsIcon);
        nameView = (TextView)findViewById(R.id.tvAppsName);
        ratingView = (TextView)findViewById(R.id.tvAppsRating);
        infoView = (TextView)findViewById(R.id.tvAppsInfo);
        descView = (TextView)findViewById(R.id.tvAppsDes);
        categoryView = (TextView)findViewById(R.id.tvAppsCat);
        downloadButton = (Button)findViewById(R.id.btnAppDownload);
        screenshotsLayout = (LinearLayout)findViewById(R.id.layAppsScreenshots);
        descToggleIcon = (ImageView)findViewById(R.id.ivAppsDes);
        ratingBar = (RatingBar)findViewById(R.id.rbApps);
        scrollView = (ObservableScrollView)findViewById(R.id.sv_nineapps);
        scrollView.setScrollViewListener(scrollListener);
    }

    private void loadDetail(String packageName) {
        // Stays visible until the callback runs, which hides it on both success and failure.
        loadingView.setVisibility(View.VISIBLE);

        ApiRequest req = new ApiRequest();
        // Returning true reports a handled result; a null parse or a thrown exception falls
        // through to the error toast and returns false.
        req.request(NineGameConfig.DETAIL_URL, 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                loadingView.setVisibility(View.GONE);

                try {
                    detail = NineGameConfig.parseDetail(result);
                    if (detail != null) {
                        showDetail();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(NineGameDetailActivity.this, R.string.g_network_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // The parameters are filled after the callback is set up but before execute, so they are
        // sent with the request.
        req.params.put("gameId", packageName);
        req.params.put("sid", DeviceInfo.getClientId());
        req.params.put("uc_param_str", NineGameConfig.UC_PARAM);
        req.params.put("text", NineGameConfig.TEXT);
        req.params.put("ch", NineGameConfig.CHANNEL);
        req.execute();
    }

    private void showDetail() {
        // The scroll content and the download button become visible only once a detail has parsed.
        findViewById(R.id.sv_nineapps).setVisibility(View.VISIBLE);
        findViewById(R.id.btnAppDownload).setVisibility(View.VISIBLE);

        ImageLoader.getInstance().getLoader().display(detail.getIconUrl(), iconView, DisplayOptions.withPlaceholderRes(R.drawable.image_default_apk), new ImageLoadListener() {
            @Override
            public void onLoadSuccess(String imageUri, Bitmap loadedImage) {
        // Runs when the icon loads and draws a blurred copy of it into the header background; a
        // failed load does nothing.
        ImageView blurImageView = (ImageView) NineGameDetailActivity.this.findViewById(R.id.iv_blur);
        BlurUtils.blurToImageView(NineGameDetailActivity.this, loadedImage, blurImageView);
            }

            @Override
            public void onLoadFailed(String imageUri, Exception e) {

            }
        });

        nameView.setText(detail.getName());

        ratingBar.setRating(detail.getRating());
        ratingBar.setIsIndicator(true);

        String date = null;
        long time = detail.getUpdateTime();
        // An update time of -1 is displayed as the current date.
        if (time == -1L) {
            date = DensityUtils.formatDate(new Date().getTime());
        } else {
            date =  DensityUtils.formatDate(time);
        }

        ratingView.setText(detail.getRatingCount() + "  Ratings");
        infoView.setText(detail.getVersion() + " | " + detail.getSize() + " | " + date);

        descView.setText(detail.getDescription());
        // Descriptions shorter than 20 characters get no expand toggle, though the text is still
        // shown.
        if (detail.getDescription().length() < 20) {
            descToggleIcon.setVisibility(View.GONE);
        }

        categoryView.setText(detail.getCategory());
        // Screenshots arrive as one comma-separated string, so "a,b" gives two URLs. An empty
        // string splits into one empty element, which is why the isEmpty check is what hides the
        // section.
        String[] ImagesArray = detail.getScreenshots().split(",");
        if (ImagesArray == null || ImagesArray.length == 0 || detail.getScreenshots().isEmpty()) {
            findViewById(R.id.hlayAppsScreenshots).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hlayAppsScreenshots).setVisibility(View.VISIBLE);
            addScreenshots(ImagesArray);
        }
    }

    private void addScreenshots(final String[] screenshots) {
        for (int index = 0; index < screenshots.length; index++) {
            final String url = screenshots[index];
            final ImageView imageView = new ImageView(this);
            // The index is stored on the view so the click handler knows which screenshot was
            // tapped.
            imageView.setTag(R.id.tag_item, index);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail is 130 by 223 dp converted to pixels, with a right margin of 10 raw
            // pixels.
            float ssWidth = DensityUtils.dpToPx(130.00f, this);
            float ssHeight = DensityUtils.dpToPx(223.00f, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ssWidth, (int) ssHeight);
            layoutParams.rightMargin = 10;
            imageView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().getLoader().display(url, imageView, DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Splits the list from detail again at click time, and falls back to the array
                    // passed to this method if the split yields nothing.
                    String[] allImagesArray = detail.getScreenshots().split(",");
                    int clickIndex = (int) imageView.getTag(R.id.tag_item);
                    if (allImagesArray == null || allImagesArray.length <= 0) {
                        allImagesArray = screenshots;
                    }
                    NineAppsImageActivity.start(NineGameDetailActivity.this, allImagesArray, clickIndex);
                }
            });
            screenshotsLayout.addView(imageView);
        }
    }

    // Fades the header background in as the content scrolls down
    private ObservableScrollView.ScrollViewListener scrollListener = new ObservableScrollView.ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            // The skin colour is looked up on every scroll event, so a skin change takes effect on
            // the next scroll.
            int color = skin.support.content.res.SkinCompatResources.getColor(NineGameDetailActivity.this.getBaseContext(), R.color.color_bg_corner_view);
            // Progress grows by one unit per 255 px of vertical scroll: y = 51 gives 0.2 and y =
            // 255 gives 1.0.
            float progress = (float)y / 255;
            int t_color = ColorUtils.withAlpha(color, progress);
            headerView.setBackgroundColor(t_color);
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.layAppsDes) {
            // The tag holds the expanded state. It starts null, which counts as collapsed, so the
            // first tap expands the text to unlimited lines.
            Boolean showFullText = (Boolean) descView.getTag();
            if (showFullText != null && showFullText) {
                // Collapsing goes back to three lines.
                descView.setMaxLines(3);
                descView.setTag(false);
                descToggleIcon.setImageResource(R.drawable.filter_down);
            } else {
                descView.setMaxLines(Integer.MAX_VALUE);
                descView.setTag(true);
                descToggleIcon.setImageResource(R.drawable.filter_up);
            }
        } else if (view == downloadButton) {
            if (detail == null)
                return;

            // A null result is handled as "no new task". If there is a foreground activity and it
            // lacks storage permission, nothing is shown; otherwise the "task exists" toast
            // appears.
            if (DownloadManager.getInstance().addDirectTask(detail.getPackageName(), detail.getDownloadUrl(), detail.getName(), detail.getIconUrl(), "9game", "apk", detail.getSize(), "9game") == null) {
                final Activity activity = VidmateApplication.getInstance().getCurrentActivity();
                if (activity != null) {
                    boolean hasPermission = EasyPermissions.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (!hasPermission) {
                        return;
                    }
                }
                Toast.makeText(this, this.getString(R.string.toast_task_exist), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.download_add, Toast.LENGTH_SHORT).show();
                // Logged only when a new task was added, tagged with the from and type values the
                // screen was started with.
                Analytics.getInstance().onEvent("ninegame_download",
                        "from", from,
                        "type", type,
                        "packagename", detail.getPackageName());
            }
        } else if (id == R.id.btn_download) {
            // Opens the general download page with the source tag game_detail.
            DownloadManager.openDownloadPage(this, 0, "game_detail");
        }
    }
}
