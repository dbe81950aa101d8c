/*
 * Downloads, installs and opens a plugin through the PluginManager SDK, kept in one lazily created
 * instance. startLive opens the installed plugin when its version is at least minVersion.
 * Otherwise it asks for an update, and downloadPlugin fetches the apk into apkPath while a
 * full-screen DownloadDialog shows progress and an image carousel. A finished download is
 * md5-checked and handed to installPlugin, whose preload callback opens the plugin in the waiting
 * activity or through the NonoliveDialog hint activity. The downloading, installing and
 * pendingOpen flags stop overlapping calls from starting a second download or opening mid-install,
 * and the last UpdateInfo is kept in prefs so resumeDownload can retry.
 */
package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.nonolive.sdk.PluginConfig;
import com.nonolive.sdk.PluginManager;
import com.nonolive.sdk.download.DownloadTask;
import com.nonolive.sdk.model.PluginCallbacks;
import com.nonolive.sdk.model.UpdateInfo;
import com.nonolive.sdk.util.FileUtils;
import com.nonolive.sdk.util.NonoLiveManager;

public class RepluginNonoUtilHelper {
    private PluginManager pluginManager;
    // Automatic download retries left after a failure
    private int downloadRetryCount = 5;
    // Lowest installed plugin version that can be launched without updating
    private int minVersion = 110;
    /**
     * This flag is static, so NonoLiveManager.init runs at most once per process. Both startLive
     * and testInstall check and set it.
     */
    public static boolean sdkInitialized;
    /**
     * Counts reinstall attempts after failed installs. It is never reset, so over the instance's
     * life at most three reinstalls happen.
     */
    private int reinstallCount = 0;
    /**
     * True from the start of a download until its success or failure callback, and set again on
     * every progress event. downloadPlugin returns early while it is true, so only one download
     * runs.
     */
    private boolean downloading = false;
    /**
     * True while installPlugin runs, until preload finishes or an install fails. While it is set,
     * startLive only records pendingOpen.
     */
    private boolean installing = false;
    /**
     * Set by a DownloadDialog in its onCreate and cleared on its dismiss. Every download callback
     * is forwarded here, so progress and failures reach the dialog; it is null when no dialog is
     * attached.
     */
    private PluginCallbacks.DownloadListener downloadListener;
    /**
     * Set when startLive is called during an install. NonoliveDialog reads it to open the plugin
     * at once instead of prompting.
     */
    private boolean pendingOpen;
    /**
     * The apk file that is downloaded, md5-checked and installed. It is built from the
     * gPathDonload pref in the constructor and rebuilt by testInstall.
     */
    private static String apkPath;
    private static RepluginNonoUtilHelper instance;
    /**
     * The dialog currently shown for a download, reused while it is still showing. Its dismiss
     * listener clears this reference.
     */
    private DownloadDialog downloadDialog;

    /**
     * Full-screen progress dialog shown during a download. On create it registers itself as the
     * helper's downloadListener and starts auto-scrolling an image carousel. After each offline
     * failure it retries the saved download 1.5 s later until dismissed.
     */
    private static class DownloadDialog extends Dialog {
        /**
         * True between ACTION_DOWN and ACTION_UP on the pager. While it is set, auto-scroll
         * neither moves nor reschedules.
         */
        boolean touching = false;
        ProgressBar progressBar;
        TextView loadingText;
        Runnable autoScrollRunnable;
        private Runnable retryRunnable;
        ViewPager viewPager;

        private static class ImagePagerAdapter extends PagerAdapter {
            Context context;
            String[] imageUrls = new String[]{"http://img.media.example/d4/pic/cms/common/1544604470472.jpg?x-oss-process=style/hq", "http://img.media.example/d4/pic/cms/common/1544604398698.jpg?x-oss-process=style/hq", "http://img.media.example/d4/pic/cms/common/1544602909514.jpg?x-oss-process=style/hq"};

            public ImagePagerAdapter(Context context) {
                this.context = context;
            }

            // One extra page showing the first image, so the carousel can wrap around
            @Override
            public int getCount() {
                return this.imageUrls.length + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With three URLs there are four pages, and position 3, the extra page, maps to
                // index 0, so the last page repeats the first image.
                int pos = position;
                if (position >= this.imageUrls.length) {
                    pos = 0;
                }
                ImageView imageView = new ImageView(this.context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.height = ViewPager.LayoutParams.MATCH_PARENT;
                params.width = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(params);
                ImageLoader.getInstance().getLoader().displayImage(this.imageUrls[pos], imageView, DisplayOptions.withPlaceholder(ColorUtils.getDefaultColor()));
                container.addView(imageView);
                // The ImageView itself is the page key, which isViewFromObject compares and
                // destroyItem removes.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        }

        private DownloadDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.nonolive_download_layout);
            // resumeDownload works from the saved download info, so this retry does nothing once a
            // successful download has cleared that info.
            this.retryRunnable = new Runnable() {
                @Override
                public void run() {
                    RepluginNonoUtilHelper.getInstance().resumeDownload();
                }
            };
            this.viewPager = (ViewPager) findViewById(R.id.vp_pager);
            this.viewPager.setAdapter(new ImagePagerAdapter(getContext()));
            this.progressBar = (ProgressBar) findViewById(R.id.downloadPb);
            this.loadingText = (TextView) findViewById(R.id.tv_load);
            this.loadingText.setText("loading....0%");
            findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadDialog.this.dismiss();
                }
            });
            // Replaces any previous listener. The helper forwards each download callback to this
            // dialog through this field until onDismiss clears it.
            RepluginNonoUtilHelper.getInstance().downloadListener = new PluginCallbacks.DownloadListener() {
                @Override
                public void onDownloadSuccess(DownloadTask task) {
                }

                @Override
                public void onDownloadFailed(DownloadTask task, Throwable error) {
                    // Handles only offline failures; the helper's own counter retries online
                    // failures. Offline retries are not counted, so they repeat every 1.5 s while
                    // the dialog stays open and the network is down.
                    if (!NetworkUtils.isNetworkAvailable(DownloadDialog.this.getContext())) {
                        DownloadDialog.this.loadingText.setText(R.string.network_disconnected);
                        VidmateApplication.getMainHandler().postDelayed(DownloadDialog.this.retryRunnable, 1500);
                    }
                }

                @Override
                public void onProgress(long current, long total) {
                    // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. With total 0, the float
                    // division yields NaN (0/0) or infinity, which the int cast turns into 0 or
                    // Integer.MAX_VALUE.
                    int curProgress = (int) ((((float) current) / ((float) total)) * 100.0f);
                    Logger.verbose("======curProgress=" + curProgress);
                    // Progress can keep arriving after dismiss, so the views are updated only
                    // while the dialog is showing.
                    if (DownloadDialog.this.isShowing() && DownloadDialog.this.progressBar != null && DownloadDialog.this.loadingText != null) {
                        DownloadDialog.this.progressBar.setProgress(curProgress);
                        DownloadDialog.this.loadingText.setText("loading...." + curProgress + "%");
                    }
                }
            };
            this.viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch pauses auto-scroll and a release restarts it 2 s later. Returning
                    // false leaves the swipe itself to the ViewPager.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DownloadDialog.this.touching = true;
                            VidmateApplication.getMainHandler().removeCallbacks(DownloadDialog.this.autoScrollRunnable);
                            break;
                        case MotionEvent.ACTION_UP:
                            DownloadDialog.this.touching = false;
                            VidmateApplication.getMainHandler().removeCallbacks(DownloadDialog.this.autoScrollRunnable);
                            VidmateApplication.getMainHandler().postDelayed(DownloadDialog.this.autoScrollRunnable, 2000);
                            break;
                    }
                    return false;
                }
            });
            this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Acts only on the last page (index 3 of 4), which shows the same image as
                    // page 0. It jumps back to 0 without animation after 500 ms, so the carousel
                    // appears to loop.
                    if (DownloadDialog.this.viewPager.getCurrentItem() + 1 != DownloadDialog.this.viewPager.getAdapter().getCount()) {
                        return;
                    }
                    VidmateApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DownloadDialog.this.isShowing()) {
                                DownloadDialog.this.viewPager.setCurrentItem(0, false);
                            }
                        }
                    }, 500);
                }
            });
            this.autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (DownloadDialog.this.isShowing() && !DownloadDialog.this.touching) {
                            int nextId;
                            // Trace with 4 pages: from page 2 the next page is 3. From page 3, 3 +
                            // 1 >= 4 wraps to 0, though onPageSelected normally jumps back before
                            // this runs.
                            if (DownloadDialog.this.viewPager.getCurrentItem() + 1 >= DownloadDialog.this.viewPager.getAdapter().getCount()) {
                                nextId = 0;
                            } else {
                                nextId = DownloadDialog.this.viewPager.getCurrentItem() + 1;
                            }
                            DownloadDialog.this.viewPager.setCurrentItem(nextId, true);
                            // Reschedules itself only while the dialog is showing and untouched.
                            // Otherwise the chain ends until ACTION_UP posts it again.
                            VidmateApplication.getMainHandler().postDelayed(DownloadDialog.this.autoScrollRunnable, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first scroll waits 3 s; later ones come every 2 s.
            VidmateApplication.getMainHandler().postDelayed(this.autoScrollRunnable, 3000);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Detaches from the helper, so later download callbacks reach no dialog.
                    // downloadDialog is cleared only if it still points to this dialog, which
                    // keeps a newer dialog's reference. Pending scroll and retry runnables are
                    // removed because they refer to this dialog.
                    try {
                        RepluginNonoUtilHelper.getInstance().downloadListener = null;
                        if (RepluginNonoUtilHelper.getInstance().downloadDialog == DownloadDialog.this) {
                            RepluginNonoUtilHelper.getInstance().downloadDialog = null;
                        }
                        VidmateApplication.getMainHandler().removeCallbacks(DownloadDialog.this.autoScrollRunnable);
                        VidmateApplication.getMainHandler().removeCallbacks(DownloadDialog.this.retryRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Analytics.getInstance().track("nav_replugin_nonolive", "action", "download_page_show");
        }
    }

    /**
     * Receives true only when the SDK reports an uninstall. It receives false when nothing was
     * installed or the plugin is still running.
     */
    public interface UninstallCallback {
        void onResult(boolean success);
    }

    /**
     * Activity that works as a hint dialog; installPlugin starts it after a preload when no
     * activity is waiting. It asks the user to open the plugin, or opens it at once when
     * pendingOpen was set by a call made during install.
     */
    public static class NonoliveDialog extends Activity implements View.OnClickListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A startLive call made during install already asked to open, so the prompt is
            // skipped.
            if (RepluginNonoUtilHelper.getInstance().pendingOpen) {
                RepluginNonoUtilHelper.getInstance().startLive(this);
                Analytics.getInstance().track("nav_replugin_nonolive", "action", "auto_open");
                finish();
                return;
            }
            setContentView(R.layout.nonolive_hint_dialig_layout);
            // Outside touches don't close the hint, which matches the swallowed back key.
            if (Build.VERSION.SDK_INT >= 16) {
                setFinishOnTouchOutside(false);
            }
            ((TextView) findViewById(skin.support.R.id.title)).setText("Hot live");
            TextView nonoliveMessage = (TextView) findViewById(skin.support.R.id.message);
            // Uses the message from app config, falling back to the bundled hint string when it is
            // null or empty.
            String messageStr = AdManager.getInstance().getAppConfig().getNonoliveMsg();
            if (TextUtils.isEmpty(messageStr)) {
                nonoliveMessage.setText(R.string.nonolive_hint);
            } else {
                nonoliveMessage.setText(messageStr);
            }
            Button btnNegative = (Button) findViewById(R.id.btn_negative);
            btnNegative.setText(R.string.g_later);
            Button btnPositive = (Button) findViewById(R.id.btn_positive);
            btnPositive.setText(R.string.g_go_now);
            btnNegative.setOnClickListener(this);
            btnPositive.setOnClickListener(this);
            Analytics.getInstance().track("nav_replugin_nonolive", "action", "dialog_show");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    finish();
                    Analytics.getInstance().track("nav_replugin_nonolive", "action", "dialog_cancel");
                    return;
                case R.id.btn_positive:
                    // startLive either opens the plugin or, if it is missing or too old, starts
                    // the update path again.
                    RepluginNonoUtilHelper.getInstance().startLive(this);
                    Analytics.getInstance().track("nav_replugin_nonolive", "action", "dialog_go");
                    finish();
                    return;
                default:
                    return;
            }
        }

        // Back key is swallowed so the hint has to be answered with a button
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs once, from getInstance. The apk path is nonosdk.apk appended to the gPathDonload pref,
     * and the same path goes into PluginConfig so download, install and open all use one file.
     */
    private RepluginNonoUtilHelper() {
        apkPath = AppPrefs.getString("gPathDonload") + "nonosdk.apk";
        this.pluginManager = PluginManager.getInstance();
        PluginConfig config = new PluginConfig().setHostApp("Vidmate").setPluginName("nonosdk").setChannel("Vidmate").setCountry("Indonesia").setApkPath(apkPath).setSdkVersion("2.3.3");
        this.pluginManager.init(VidmateApplication.getAppContext(), config);
    }

    /**
     * Creates the instance on the first call under a class lock, checking again inside the lock.
     * Later calls return the same object.
     */
    public static RepluginNonoUtilHelper getInstance() {
        if (instance == null) {
            synchronized (RepluginNonoUtilHelper.class) {
                if (instance == null) {
                    instance = new RepluginNonoUtilHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the SDK for update info. Only a non-null result with hasUpdate leads to downloadPlugin;
     * any other result ends here with no feedback, and a failed check is only logged.
     */
    private void checkUpdateAndInstall(final Activity activity) {
        log("checkUpdateAndInstall");
        this.pluginManager.checkUpdate(activity, new PluginCallbacks.UpdateListener() {
            @Override
            public void onUpdateSuccess(UpdateInfo updateInfo) {
                if (updateInfo != null && updateInfo.hasUpdate) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("checkUpdateAndInstall -- onUpdateSuccess ");
                    stringBuilder.append(updateInfo.versionCode);
                    RepluginNonoUtilHelper.this.log(stringBuilder.toString());
                    RepluginNonoUtilHelper.this.downloadPlugin(updateInfo, activity, false);
                }
            }

            @Override
            public void onUpdateFailed(Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("检测更新失败，error= ");
                stringBuilder.append(e);
                RepluginNonoUtilHelper.this.log(stringBuilder.toString());
            }
        });
    }

    /**
     * Entry point for opening the plugin. It initializes the SDK once, defers while an install
     * runs, and opens the plugin only if it is installed at minVersion or above; otherwise it
     * takes the network and update path. Example: installed version 109 is below 110 and triggers
     * an update check.
     */
    public void startLive(Activity activity) {
        if (!sdkInitialized) {
            NonoLiveManager.init();
            sdkInitialized = true;
        }
        if (this.installing) {
            Toast.makeText(activity, "Initializing， Please wait！", Toast.LENGTH_LONG).show();
            this.pendingOpen = true;
            return;
        }
        this.pendingOpen = false;
        boolean isInstall = this.pluginManager.isInstalled();
        int curVersion = this.pluginManager.getInstalledVersion();
        if (!isInstall || curVersion < this.minVersion) {
            checkNetworkAndUpdate(activity);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("start nonolive =");
            // The result of startPlugin is only logged; openPlugin runs either way.
            stringBuilder.append(this.pluginManager.startPlugin(activity));
            log(stringBuilder.toString());
            this.pluginManager.openPlugin(activity, apkPath);
        }
    }

    /**
     * When offline it only shows a toast, with no retry.
     */
    private void checkNetworkAndUpdate(Activity activity) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            checkUpdateAndInstall(activity);
        } else {
            Toast.makeText(activity, R.string.network_disconnected, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs one call at a time on this instance. A fresh call (fromResume false) resets the retry
     * budget to 5, needs a live activity, installs at once when the apk on disk already matches
     * the md5, and shows or reuses the dialog. If a download is already running it stops there and
     * the dialog follows that download. A resume call skips the dialog and checks only the
     * downloading flag.
     */
    private synchronized void downloadPlugin(final UpdateInfo updateInfo, final Activity activity, boolean fromResume) {
        if (!fromResume) {
            this.downloadRetryCount = 5;
            // Below API 18 only isFinishing is checked. A finishing or destroyed activity ends the
            // call, because the dialog is attached to it.
            if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 18 || !activity.isDestroyed())) {
                // A complete apk is already on disk, skip the download
                if (FileUtils.checkMd5(updateInfo.md5, apkPath)) {
                    installPlugin(activity);
                    return;
                } else {
                    if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
                        this.downloadDialog = new DownloadDialog(activity, R.style.DialogFullscreen);
                        this.downloadDialog.setOwnerActivity(activity);
                        this.downloadDialog.show();
                    }
                    if (this.downloading) {
                        return;
                    }
                    Analytics.getInstance().track("nav_replugin_nonolive", "action", "download");
                }
            } else {
                return;
            }
        } else if (this.downloading) {
            return;
        } else {
            Analytics.getInstance().track("nav_replugin_nonolive", "action", "re_download");
        }
        // Saved before downloading so resumeDownload can rebuild the request; it is cleared on
        // success.
        saveDownloadInfo(updateInfo);
        AppLabelUtils.save("key_nonolive_md5", updateInfo.md5);
        PluginManager manager = this.pluginManager;
        Context context = VidmateApplication.getAppContext();
        // Resume calls pass a null activity, so they download with the application context.
        if (activity != null) {
            context = activity;
        }
        // Set before the call, so a caller arriving mid-download returns early.
        this.downloading = true;
        manager.download(context, updateInfo, false, new PluginCallbacks.DownloadListener() {
            @Override
            public void onDownloadSuccess(DownloadTask task) {
                // Clears the saved info first, so neither retry path can restart a finished
                // download.
                PrefsUtils.put("nonolive_download_info", "");
                RepluginNonoUtilHelper.this.downloading = false;
                // A corrupt apk is deleted and reported to the dialog as a failure. The dialog
                // retries only when offline, and the helper's retry counter is not used here.
                if (!FileUtils.checkMd5(updateInfo.md5, apkPath)) {
                    RepluginNonoUtilHelper.this.log("downloaded plugin md5 mismatch " + apkPath);
                    new File(apkPath).delete();
                    Analytics.getInstance().track("nav_replugin_nonolive", "action", "download_error");
                    if (RepluginNonoUtilHelper.this.downloadListener != null) {
                        RepluginNonoUtilHelper.this.downloadListener.onDownloadFailed(task, new Exception("md5 mismatch"));
                    }
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("插件下载成功！正在安装...");
                stringBuilder.append(task.getFilePath());
                RepluginNonoUtilHelper.this.log(stringBuilder.toString());
                Analytics.getInstance().track("nav_replugin_nonolive", "action", "download_ok");
                // With a null activity, the preload callback opens the plugin through the dialog's
                // owner or the NonoliveDialog activity.
                RepluginNonoUtilHelper.this.installPlugin(null);
                if (RepluginNonoUtilHelper.this.downloadListener != null) {
                    RepluginNonoUtilHelper.this.downloadListener.onDownloadSuccess(task);
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task, Throwable error) {
                RepluginNonoUtilHelper.this.downloading = false;
                Analytics.getInstance().track("nav_replugin_nonolive", "action", "download_error");
                if (RepluginNonoUtilHelper.this.downloadListener != null) {
                    RepluginNonoUtilHelper.this.downloadListener.onDownloadFailed(task, error);
                }
                // Online failures are retried through resumeDownload after 1.5 s. The count starts
                // at 5: failures one to five leave 4 down to 0 and retry, and the sixth drops it
                // to -1 and stops. Offline failures are left to the dialog.
                if (NetworkUtils.isNetworkAvailable(VidmateApplication.getAppContext())) {
                    RepluginNonoUtilHelper.this.downloadRetryCount--;
                    if (RepluginNonoUtilHelper.this.downloadRetryCount < 0) {
                        return;
                    }
                    VidmateApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RepluginNonoUtilHelper.this.resumeDownload();
                        }
                    }, 1500);
                }
            }

            @Override
            public void onProgress(long current, long total) {
                RepluginNonoUtilHelper.this.downloading = true;
                Logger.debug("downloading:" + current + "/" + total);
                if (RepluginNonoUtilHelper.this.downloadListener != null) {
                    RepluginNonoUtilHelper.this.downloadListener.onProgress(current, total);
                }
            }
        });
    }

    // Stored as "versionName,downloadUrl,md5,versionCode" so resumeDownload can rebuild it
    private void saveDownloadInfo(UpdateInfo updateInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(updateInfo.versionName);
        stringBuilder.append(",");
        stringBuilder.append(updateInfo.downloadUrl);
        stringBuilder.append(",");
        stringBuilder.append(updateInfo.md5);
        stringBuilder.append(",");
        stringBuilder.append(updateInfo.versionCode);
        String data = stringBuilder.toString();
        PlayerLog.debug("dev-nono", "saveDownloadInfo " + data);
        PrefsUtils.put("nonolive_download_info", data);
    }

    /**
     * Rebuilds UpdateInfo from the saved string and restarts the download without an activity.
     * Nothing happens when no info is saved or the string does not split into exactly four parts,
     * for example when a field contains a comma. A non-numeric versionCode throws, and the
     * exception is caught and printed.
     */
    public void resumeDownload() {
        try {
            String string = PrefsUtils.get("nonolive_download_info", "");
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                if (split.length == 4) {
                    // Passes parts 3, 1 and 2, which saveDownloadInfo wrote as versionCode,
                    // downloadUrl and md5. An empty versionName is left unset.
                    UpdateInfo verUpdate = new UpdateInfo(Integer.parseInt(split[3]), split[1], split[2]);
                    if (!TextUtils.isEmpty(split[0])) {
                        verUpdate.versionName = split[0];
                    }
                    downloadPlugin(verUpdate, null, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the path and installs whatever apk is there, skipping the update check, download
     * and md5 check.
     */
    public void testInstall(Activity activity) {
        if (!sdkInitialized) {
            NonoLiveManager.init();
            sdkInitialized = true;
        }
        apkPath = AppPrefs.getString("gPathDonload") + "nonosdk.apk";
        PlayerLog.info("dev-nono", "test install " + apkPath);
        installPlugin(activity);
    }

    /**
     * Installs the apk at apkPath, after which the SDK preloads it. installing stays true until
     * preload finishes or an install fails, and a failed install calls this method again.
     */
    private void installPlugin(final Activity activity) {
        this.installing = true;
        Analytics.getInstance().track("nav_replugin_nonolive", "action", "pluginInstall", "type", "start");
        final long startTime = System.currentTimeMillis();
        this.pluginManager.install(VidmateApplication.getAppContext(), apkPath, new PluginCallbacks.InstallListener() {
            @Override
            public void onInstalled(boolean success) {
                if (success) {
                    RepluginNonoUtilHelper.this.log("安装成功，正在预加载。。。");
                } else {
                    RepluginNonoUtilHelper.this.log("安装失败");
                    RepluginNonoUtilHelper.this.installing = false;
                    // reinstallCount is never reset. After three reinstalls, later failures just
                    // end with installing false.
                    if (RepluginNonoUtilHelper.this.reinstallCount < 3) {
                        RepluginNonoUtilHelper.this.reinstallCount++;
                        Analytics.getInstance().track("nav_replugin_nonolive", "action", "pluginReinstall", "conunt", "" + RepluginNonoUtilHelper.this.reinstallCount);
                        RepluginNonoUtilHelper.this.installPlugin(activity);
                    }
                }
                Analytics.getInstance().track("nav_replugin_nonolive", "action", "pluginInstalled", "type", "" + success);
            }

            @Override
            public void onPreloaded(boolean result) {
                RepluginNonoUtilHelper.this.installing = false;
                long time = System.currentTimeMillis() - startTime;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("安装和预加载 = ");
                stringBuilder.append(result);
                stringBuilder.append(",总耗时：");
                stringBuilder.append(time / 1000);
                stringBuilder.append("s");
                stringBuilder.append("preloaded= ");
                stringBuilder.append(result);
                RepluginNonoUtilHelper.this.log(stringBuilder.toString());
                if (result) {
                    // With no dialog showing, a given activity opens the plugin directly.
                    // Otherwise, as after a background download, the hint activity is started from
                    // the application context, which needs FLAG_ACTIVITY_NEW_TASK. With the dialog
                    // showing, its owner activity opens the plugin and the dialog closes.
                    if (RepluginNonoUtilHelper.this.downloadDialog == null || !RepluginNonoUtilHelper.this.downloadDialog.isShowing()) {
                        if (activity != null) {
                            RepluginNonoUtilHelper.this.startLive(activity);
                        } else {
                            VidmateApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(VidmateApplication.getAppContext(), NonoliveDialog.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    VidmateApplication.getInstance().startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // installing was already cleared above, so startLive checks the installed
                        // version instead of deferring again.
                        RepluginNonoUtilHelper.this.startLive(RepluginNonoUtilHelper.this.downloadDialog.getOwnerActivity());
                        try {
                            RepluginNonoUtilHelper.this.downloadDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            PlayerLog.error("", e);
                        }
                    }
                }
                Analytics.getInstance().track("nav_replugin_nonolive", "action", "pluginPreloaded", "type", "" + result, "time", "" + time);
            }
        });
    }

    /**
     * Reports false without uninstalling when the plugin is not installed or is still running.
     * Otherwise it passes the SDK's result through, and callback may be null.
     */
    public void uninstall(final UninstallCallback callback) {
        if (this.pluginManager.isInstalled()) {
            if (this.pluginManager.isRunning()) {
                log("请退出应用，清除后台任务，重新进入再卸载");
                if (callback != null) {
                    callback.onResult(false);
                    return;
                }
                return;
            }
            this.pluginManager.uninstall(new PluginCallbacks.UninstallListener() {
                @Override
                public void onUninstalled(boolean uninstalled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("卸载状态：");
                    stringBuilder.append(uninstalled);
                    RepluginNonoUtilHelper.this.log(stringBuilder.toString());
                    if (callback != null) {
                        callback.onResult(uninstalled);
                    }
                }
            });
        } else {
            log("未安装插件，无需卸载！");
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Writes each message to both the general logger and the player log under the dev-nono tag.
     */
    private void log(String msg) {
        Logger.debug("RepluginNonoUtilHelper", new Object[]{msg});
        PlayerLog.info("dev-nono", msg);
    }
}
