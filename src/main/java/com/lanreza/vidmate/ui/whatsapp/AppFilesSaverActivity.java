/*
 * A screen that hosts a StatusSavedFragment from its layout and drives a header with back, help,
 * multi-select and save controls. The title, app code and app URI arrive as Intent extras set by
 * start. startWithStoragePermission first makes sure write access to external storage is granted.
 * Selection mode lives in the fragment; each way in (long press or the more button) or out (back
 * or save) is followed by applyWindowStyle, which rebuilds header visibility and title from the
 * fragment's list. The fragment's item listener keeps the save button's enabled state and the
 * selected-count title in step as items are toggled.
 */
package com.lanreza.vidmate.ui.whatsapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.permission.PermissionAction;
import com.lanreza.vidmate.permission.PermissionActionManager;
import com.lanreza.vidmate.ui.whatsapp.saver.HowitWorkActivity;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusSaverItem;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusSavedFragment;

import pub.devrel.easypermissions.EasyPermissions;

public class AppFilesSaverActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String title;
    private String appUri;
    private String appCode;
    StatusSavedFragment savedFragment;
    private View moreButton;
    private View saveButton;
    private View questionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_files_saver_activity);

        // Draw a black bar behind the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Reads the platform's own status bar height dimension so the tint bar matches it on
            // each device.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            // With a translucent status bar the window draws beneath it, so this black view of
            // that height is laid over it in the decor view.
            View tintView = new View(this);
            tintView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
            tintView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

            ((ViewGroup) getWindow().getDecorView()).addView(tintView);

            // fitsSystemWindows on the first child of the content frame pads the layout below the
            // status bar, so the header is not covered.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }

        title = getIntent().getStringExtra("title");
        appCode = getIntent().getStringExtra("app_code");
        appUri = getIntent().getStringExtra("app_uri");

        initViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The next lines use it without a null check, so a fragment with this tag must already be
        // attached once setContentView returns.
        savedFragment = (StatusSavedFragment)fragmentManager.findFragmentByTag("StatusSavedFragment");
        savedFragment.setFrom("nav");
        savedFragment.setListener(new StatusSavedFragment.OnItemChangeListener() {
            @Override
            public void onItemRangeRemoved(int position, int itemCount) {
                // itemCount here is the selected count. At 0 the save button is disabled and
                // dimmed to 40% alpha, and the header reads "0 selected"; any other count restores
                // it.
                if (itemCount == 0) {
                    saveButton.setClickable(false);
                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.4f);
                } else {
                    saveButton.setEnabled(true);
                    saveButton.setClickable(true);
                    saveButton.setAlpha(1f);
                }

                TextView textView = (TextView) findViewById(R.id.tv_htitle);
                textView.setText(itemCount + " selected");
            }

            @Override
            public void onItemRemoved(int itemCount) {
                if(savedFragment != null) {
                    // Only the first call enters selection mode; calls made while already
                    // selecting do nothing, so the 50 ms vibration and the "press" event fire once
                    // per entry.
                    if (!savedFragment.isSelectionMode()) {
                        savedFragment.setSelectionMode(true);
                        applyWindowStyle();
                        Analytics.getInstance().logEvent("wvs_multi", "from", "press", "count", savedFragment.getStatusList().size());
                        Vibrator vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(50);
                    }
                }
            }
        });

    }

    private void initViews() {
        findViewById(R.id.btn_hback).setOnClickListener(this);
        questionView = findViewById(R.id.tv_question);
        questionView.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) findViewById(R.id.tv_htitle);
            textView.setText(title);
        }
        moreButton = findViewById(R.id.iv_more);
        saveButton = findViewById(R.id.iv_save);
        moreButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * onCreate reads the extras back under these same keys.
     */
    public static void start(Context context, String title, String appCode, String appUri) {
        Intent intent = new Intent(context, AppFilesSaverActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("app_uri", appUri);
        intent.putExtra("app_code", appCode);

        context.startActivity(intent);
    }

    public static void startWithStoragePermission(final Activity activity, final String title, final String appCode, final String appUri) {
        // Permission is checked and requested against the current foreground activity, but the
        // screen is launched from the activity passed in. With no current activity, nothing
        // happens.
        Activity resumedActivity = VidmateApplication.getInstance().getCurrentActivity();
        if (resumedActivity != null) {
            if (EasyPermissions.hasPermissions(resumedActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppFilesSaverActivity.start(activity, title, appCode, appUri);
            } else {
                // The pending launch is registered under request code 10006, the same code passed
                // to the request below.
                PermissionActionManager.getInstance().register(new PermissionAction(10006, new Runnable() {
                    @Override
                    public void run() {
                        AppFilesSaverActivity.start(activity, title, appCode, appUri);
                    }
                }));
                EasyPermissions.requestPermissions(resumedActivity, resumedActivity.getString(R.string.storage_permission_msg), 10006, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so the fragment no longer calls back into this activity's views after
        // it is gone.
        if(savedFragment != null) {
            savedFragment.setListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a second back closes the screen.
        if (savedFragment != null && savedFragment.isSelectionMode()) {
            savedFragment.setSelectionMode(false);
            applyWindowStyle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hback:
                onBackPressed();
                break;
            case R.id.tv_question:
                HowitWorkActivity.start(this, "status");
                Analytics.getInstance().logEvent("wvs_how");
                break;
            // The logged count is the list size, or 0 when the list is null.
            case R.id.iv_more:
                if (savedFragment != null) {
                    savedFragment.setSelectionMode(true);
                    applyWindowStyle();
                    Analytics.getInstance().logEvent("wvs_multi", "from", "click", "count", savedFragment.getStatusList() != null ? savedFragment.getStatusList().size() : 0);
                }
                break;
            case R.id.iv_save:
                // An empty or null list ignores the tap. Example: with 3 items and none selected,
                // the tap just leaves selection mode; with one selected, saveSelected runs. In
                // both cases the header is rebuilt afterwards.
                if(savedFragment.getStatusList() != null && savedFragment.getStatusList().size() > 0) {
                    boolean selected = false;
                    for (StatusSaverItem entry : savedFragment.getStatusList()) {
                        if (entry.isSelected()) {
                            selected = true;
                            break;
                        }
                    }
                    if (selected) {
                        savedFragment.saveSelected();
                    } else {
                        savedFragment.setSelectionMode(false);
                    }
                    applyWindowStyle();
                }
                break;
        }

    }

    /**
     * Without a fragment, help and more both show. An empty list shows help only. A non-empty list
     * outside selection shows help and more. Selection mode hides both, shows save, and titles the
     * screen with the selected count.
     */
    public void applyWindowStyle() {
        String titleStr;
        if (savedFragment == null) {
            questionView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            titleStr = title;
        } else {
            if (savedFragment.getStatusList() != null && savedFragment.getStatusList().size() != 0) {
                if (savedFragment.isSelectionMode()) {
                    questionView.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    // Example: 5 items with 2 selected gives the title "2 selected".
                    int selectedCount = 0;
                    for (StatusSaverItem entry : savedFragment.getStatusList()) {
                        if (entry.isSelected()) {
                            selectedCount += 1;
                        }
                    }
                    saveButton.setVisibility(View.VISIBLE);
                    titleStr = selectedCount + " " + "selected";
                } else {
                    questionView.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    titleStr = title;
                }
            } else {
                questionView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                titleStr = title;
            }
        }
        // A null or empty title leaves whatever the header already shows, such as a count set by
        // the listener.
        if (!TextUtils.isEmpty(titleStr)) {
            TextView textView = (TextView) findViewById(R.id.tv_htitle);
            textView.setText(titleStr);
        }
    }
}
