/*
 * Launch screen of the host. It records the start time and install state for analytics, reads
 * launch and app-link data from the intent, and shows a progress bar while waiting for the
 * "vidmate" plugin's context. It then opens the plugin's language-choice or welcome activity and
 * finishes. The waiting runs as a TaskRunner task, while progress steps and navigation are posted
 * to progressHandler, where progressTask reschedules itself until removed. On a run before install
 * it also asks the launcher for a home-screen shortcut.
 */
package com.lanreza.vidmate.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.host.stats.Analytics;
import com.lanreza.vidmate.host.update.PluginUpdater;
import com.lanreza.vidmate.host.update.VidmatePluginSpec;
import com.lanreza.vidmate.host.utils.CountDownProgressBar;
import com.lanreza.vidmate.host.utils.LaunchHelper;
import com.lanreza.vidmate.host.utils.PermissionHelper;
import com.lanreza.vidmate.host.utils.InstallChecker;
import com.qihoo360.replugin.RePlugin;
import com.sdk.base.core.thread.task.TaskRunner;

public class WelcomeActivity extends Activity{

    private ImageView backgroundImage;
    private ProgressBar installProgress;
    private TextView loadingText;
    private CountDownProgressBar skipProgress;
    /**
     * Both handlers are created on the thread that builds the activity, so their posts run on the
     * main looper: uiHandler carries countdownTask and progressHandler carries progressTask.
     */
    private Handler uiHandler = new Handler();
    private Handler progressHandler = new Handler();
    /**
     * Launch data captured by readIntentData and copied onto the plugin intent by attachExtras.
     */
    private Bundle openExtras = null;
    private String jsOpenData = null;
    private String fbOpenData = null;

    private final int phaseIdle = 0;
    private final int phaseLoading = 1;
    private final int phaseReady = 2;


    private int loadState = phaseIdle;

    /**
     * Base of the countdown interval: countdownTask reposts every 500 / 105 = 4 ms under integer
     * division.
     */
    private long countdownDelay = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static start time that gotoMain reads to compute the duration reported with the gotomain
        // event.
        Analytics.startTime = System.currentTimeMillis();

        Analytics.installed = InstallChecker.isInstalled();

        PermissionHelper.checkPermissions(this);
        Analytics.getInstance().track("host_open_a", "type", "welcome", "installed", String.valueOf(Analytics.installed));

        // A RuntimeException from set-up skips the waiting and navigates at once.
        try {
            readIntentData();
            initStartup();
        } catch (RuntimeException re) {
            finishLoading();
        }

        // The plugin update check is scheduled only when no language choice is pending.
        if (!LaunchHelper.needsLanguageChoice()) {
            TaskRunner.schedule(0, new Runnable() {
                @Override
                public void run() {
                    PluginUpdater.getInstance().check(new VidmatePluginSpec());
                }
            }, 60 * 1000);
        }
    }

    public void initViews() {
        setContentView(R.layout.host_welcome);

        backgroundImage = (ImageView)findViewById(R.id.ivWelbg);
        skipProgress = (CountDownProgressBar)findViewById(R.id.pb_skip);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        installProgress = (ProgressBar) findViewById(R.id.progress_bar_install);
    }

    /**
     * The install state picks the path. Not installed adds the shortcut and ends in finishLoading
     * once the plugin context exists. Installed goes through onLoadComplete, which also calls
     * finishLoading. Both paths inflate the views before waiting, so the progress bar exists.
     */
    private void initStartup() {
        if (!InstallChecker.isInstalled()) {
            addShortcut(this);
            initViews();
            waitForInstall();
        } else {
            initViews();
            loadState = phaseLoading;
            waitForPlugin();
        }
    }

    /**
     * Hides the progress UI if the plugin already runs, and otherwise starts progressTask. If
     * fetchContext returns a context, the animation is removed and progress is set to 100 before
     * navigating. If it returns null, nothing navigates from here and progressTask keeps
     * advancing.
     */
    private void waitForPlugin() {
        TaskRunner.schedule(3, new Runnable() {
            @Override
            public void run() {
                if (RePlugin.isPluginRunning("vidmate")) {
                    installProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                } else {
                    progressHandler.postDelayed(progressTask, 100);
                }
                final Context ctx = RePlugin.fetchContext("vidmate");
                if (ctx != null) {
                    progressHandler.removeCallbacks(progressTask);
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(100);
                            onLoadComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Steps the bar by 10 up to 50 and then by 1, clamped at 100, and reschedules itself until
     * removed. It reaches 10, 20, …, 50 at 100 ms intervals, then 51, 52, … at getProgressDelay
     * intervals, and stays at 100 while still reposting.
     */
    private Runnable progressTask = new Runnable() {

        private int progress = 0;

        @Override
        public void run() {
            if (progress < 50) {
                progress += 10;
            } else {
                progress += 1;
            }
            if (progress > 100) {
                progress = 100;
            }
            updateProgress(progress);
            if (progress <= 50) {
                progressHandler.postDelayed(this, 100);
            } else {
                progressHandler.postDelayed(this, getProgressDelay());
            }
        }
    };

    /**
     * 800 ms per step below API 21 and 400 ms otherwise, so moving from 50 to 100 takes 50 steps:
     * about 40 s or 20 s.
     */
    private long getProgressDelay() {
        return android.os.Build.VERSION.SDK_INT < 21 ? 800 : 400;
    }

    /**
     * The null check covers calls made before initViews has found the bar, such as after set-up
     * failed.
     */
    private void updateProgress(int progress) {
        if (installProgress != null) {
            installProgress.setProgress(progress);
        }
    }

    /**
     * Like waitForPlugin, but it always starts the animation and refreshes the install state
     * first, and when the context is ready it calls finishLoading directly.
     */
    private void waitForInstall() {
        TaskRunner.schedule(3, new Runnable() {
            @Override
            public void run() {
                progressHandler.postDelayed(progressTask, 100);
                InstallChecker.refresh();
                final Context ctx = RePlugin.fetchContext("vidmate");
                if (ctx != null) {
                    progressHandler.removeCallbacks(progressTask);
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(100);
                            finishLoading();
                        }
                    });
                }
            }
        });
    }

    // add short cut
    public static void addShortcut(Activity activity) {
        // Broadcasts the launcher's install-shortcut action with the app name, icon and a launcher
        // intent for this activity, with "duplicate" set to false. Any exception is printed and
        // ignored.
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                    .fromContext(activity, R.drawable.ic_launcher);
            ComponentName componentName = new ComponentName(
                    activity.getPackageName(),
                    "com.lanreza.vidmate.host.WelcomeActivity");
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).setComponent(componentName);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity
                    .getResources().getString(R.string.app_name));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            activity.sendBroadcast(shortcut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * fbOpenData is the "p" query parameter of the app-link target_url. Any exception, such as
     * Uri.parse throwing on a null url, is printed, and fields set before it keep their values.
     */
    private void readIntentData() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                openExtras = intent.getExtras();
                jsOpenData = intent.getStringExtra("jsOpenData");

                Bundle extras = intent.getBundleExtra("al_applink_data");
                if (extras != null) {
                    String url = extras.getString("target_url");
                    Uri uri = Uri.parse(url);
                    fbOpenData = uri.getQueryParameter("p");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoadComplete() {
        finishLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Analytics is released when this screen is destroyed; every navigation path calls
        // finish(), which leads here.
        Analytics.getInstance().release();
        super.onDestroy();
    }

    /**
     * Copies all original extras first and then the two strings, so jsOpenData replaces any
     * same-named original extra and fbOpenData is added under its own key.
     */
    private void attachExtras(Intent intent) {
        if (openExtras != null) {
            intent.putExtras(openExtras);
        }
        if (jsOpenData != null) {
            intent.putExtra("jsOpenData", jsOpenData);
        }
        if (fbOpenData != null) {
            intent.putExtra("fbOpenData", fbOpenData);
        }
    }

    /**
     * Reports the time since onCreate: a start at 1000 ms and a call at 3500 ms gives dur 2500. It
     * then opens the plugin's welcome activity with the launch extras and finishes with a fade.
     */
    public void gotoMain() {
        long duration = System.currentTimeMillis() - Analytics.startTime;
        Analytics.getInstance().track("host_open_a", "type", "gotomain",
                "dur", String.valueOf(duration),
                "installed", String.valueOf(Analytics.installed));

        Intent intentMain = RePlugin.createIntent("vidmate", "com.lanreza.vidmate.WelcomeActivity");
        attachExtras(intentMain);
        RePlugin.startActivity(this, intentMain);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        finish();
    }

    /**
     * Removes any pending countdownTask before leaving. Whether the next screen is language choice
     * or main depends only on LaunchHelper.
     */
    private void finishLoading() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(countdownTask);
        }
        if (LaunchHelper.needsLanguageChoice()) {
            gotoLanguageChoice();
        } else {
            gotoMain();
        }
    }

    private void gotoLanguageChoice() {
        RePlugin.startActivity(this, RePlugin.createIntent("vidmate", "com.lanreza.vidmate.ui.language.ChooseLanguageActivity"));
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        finish();
    }


    /**
     * Ticks the skip bar and reposts itself while uiHandler exists, so it repeats until
     * finishLoading removes it.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.logDebug("countdown","run");
            if (skipProgress != null) {
                skipProgress.tick();
            }
            if (uiHandler != null) {
                LogUtil.logDebug("countdown","post");
                uiHandler.postDelayed(this, (countdownDelay) / 105);
            }
        }
    };

}
