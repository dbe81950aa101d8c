/*
 * Decides whether and how to steer users toward a separate privacy app named in the remote app
 * config, and hands files to it. The lead state comes from a numeric switch in the switch config.
 * shouldShowLeadGuide and showLeadDialog combine that state with whether the configured package is
 * installed. When the app is installed, files go to it in an intent with the privacy view action,
 * carrying the file list, this app's package name and an encoded source string. When it is not,
 * openPrivateAppStore opens Google Play or falls back to an in-app download.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.utils.EncodeUtils;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.model.cofig.PrivateApp;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.AppInstallChecker;
import com.lanreza.vidmate.utils.CryptoUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私相关引导
 */
public class PrivateAppLeadHelper {

    /**
     * Returns false whenever the lead is closed, even if the package is present, so callers treat
     * a closed lead like a missing app. Otherwise it checks the configured package; a missing
     * config entry and an empty name both become an empty string before the check.
     */
    public static boolean isPrivateAppInstalled() {
        if (isPrivateLeadDisabled()) {
            return true;
        }
        if (isLeadClosed()) {
            return false;
        }
        String pkg = "";
        if (AdManager.getInstance().getAppConfig().getPrivateApp() != null) {
            pkg = AdManager.getInstance().getAppConfig().getPrivateApp().getPkg();
        }
        if (TextUtils.isEmpty(pkg)) {
            pkg = "";
        }
        return  AppInstallChecker.isAppInstalled(VidmateApplication.getAppContext(), pkg);
    }

    /**
     * Launches the privacy app's view action, pinned to the configured package when one is set.
     * With no package the intent stays implicit, so any app handling the action may resolve it.
     * Nothing happens when no activity matches.
     */
    public static void openPrivateApp(Context context) {
        if (isPrivateLeadDisabled() && openDebugPrivateApp(context)) {
            return;
        }

        Intent infoIntent = new Intent();
        infoIntent.setAction("privacy.intent.action.VIEW");
        String pkg = "";
        if (AdManager.getInstance().getAppConfig().getPrivateApp() != null) {
            pkg = AdManager.getInstance().getAppConfig().getPrivateApp().getPkg();
        }
        if (!TextUtils.isEmpty(pkg)) {
            infoIntent.setPackage(pkg);
        }
        int count = DensityUtils.queryActivityCount(context, infoIntent);
        if (count > 0) {
            context.startActivity(infoIntent);
        }
    }

    /**
     * Same launch, aimed at the debug build: a package name without "debug" gets ".debug"
     * appended, so "a.vault" becomes "a.vault.debug". Returns true only when an activity resolved
     * and was started, which lets the caller fall back to the normal package.
     */
    private static boolean openDebugPrivateApp(Context context) {
        Intent infoIntent = new Intent();
        infoIntent.setAction("privacy.intent.action.VIEW");
        String pkg = "";
        if (AdManager.getInstance().getAppConfig().getPrivateApp() != null) {
            pkg = AdManager.getInstance().getAppConfig().getPrivateApp().getPkg();
        }
        if (!TextUtils.isEmpty(pkg)) {
            if (!pkg.contains("debug")) {
                pkg += ".debug";
            }
            infoIntent.setPackage(pkg);
        }
        int count = DensityUtils.queryActivityCount(context, infoIntent);
        if (count > 0) {
            context.startActivity(infoIntent);
            return true;
        }

        return false;
    }

    /**
     * 将文件发送给隐私app
     * @param context
     * @param path
     */
    public static void sendFileToPrivateApp(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (isPrivateLeadDisabled() && trySendFileToPrivateApp(context, path)) {
            return;
        }

        // The path is wrapped in an ArrayList because the extra is sent as a string array list;
        // the cast below holds only because this list is an ArrayList.
        List<String> videoList = new ArrayList<>();
        videoList.add(path);

        // The source string joins this app's package, the first path and the list size with
        // slashes, then is encoded before it goes into the intent. For package "p" and path
        // "/v/a.mp4" it is "p//v/a.mp4/1".
        Intent infoIntent = new Intent();
        infoIntent.setAction("privacy.intent.action.VIEW");
        String pkg = "";
        if (AdManager.getInstance().getAppConfig().getPrivateApp() != null) {
            pkg = AdManager.getInstance().getAppConfig().getPrivateApp().getPkg();
        }
        if (!TextUtils.isEmpty(pkg)) {
            infoIntent.setPackage(pkg);
        }
        //传递文件列表过去
        infoIntent.putStringArrayListExtra("_arg_file_list", (ArrayList<String>) videoList);
        //传递本app包名
        infoIntent.putExtra("_arg_pkg_name", DensityUtils.getPackageName());
        //传递这个文件列表对应的来源
        String from = DensityUtils.getPackageName() +
                "/" +
                videoList.get(0) +
                "/" +
                videoList.size();
        //编码成 String 传递过去
        infoIntent.putExtra("_arg_from", EncodeUtils.encode(from.getBytes()));
        // Checking for a resolving activity first keeps startActivity from throwing when the
        // privacy app is absent or lacks the action.
        int count = DensityUtils.queryActivityCount(context, infoIntent);
        if (count > 0) {
            context.startActivity(infoIntent);
        }
    }

    /**
     * Debug variant of sendFileToPrivateApp: it builds the same extras but targets the ".debug"
     * package, as openDebugPrivateApp does. It returns true only when it started an activity, so
     * the caller can fall back to the release package.
     */
    private static boolean trySendFileToPrivateApp(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        List<String> videoList = new ArrayList<>();
        videoList.add(path);

        Intent infoIntent = new Intent();
        infoIntent.setAction("privacy.intent.action.VIEW");
        String pkg = "";
        if (AdManager.getInstance().getAppConfig().getPrivateApp() != null) {
            pkg = AdManager.getInstance().getAppConfig().getPrivateApp().getPkg();
        }
        if (!TextUtils.isEmpty(pkg)) {
            if (!pkg.contains("debug")) {
                pkg += ".debug";
            }
            infoIntent.setPackage(pkg);
        }
        //传递文件列表过去
        infoIntent.putStringArrayListExtra("_arg_file_list", (ArrayList<String>) videoList);
        //传递本app包名
        infoIntent.putExtra("_arg_pkg_name", DensityUtils.getPackageName());
        //传递这个文件列表对应的来源
        String from = DensityUtils.getPackageName() +
                "/" +
                videoList.get(0) +
                "/" +
                videoList.size();
        //编码成 String 传递过去
        infoIntent.putExtra("_arg_from", EncodeUtils.encode(from.getBytes()));
        int count = DensityUtils.queryActivityCount(context, infoIntent);
        if (count > 0) {
            context.startActivity(infoIntent);
            return true;
        }

        return false;
    }



    /**
     * Does nothing when the config holds no privacy app. openPrivateAppStore needs the non-null
     * entry because it reads the app's fields directly.
     */
    public static void gotoPrivateAppDownload(Context context,  String path, boolean isStrongLead) {
        PrivateApp privateApp = AdManager.getInstance().getAppConfig().getPrivateApp();
        if (privateApp == null) {
            return;
        }
        openPrivateAppStore(context, privateApp, path, isStrongLead);
    }

    /**
     * 打开gp，或者内置下载
     * @param context
     * @param app
     * @param path
     * @param isStrongLead
     */
    public static void openPrivateAppStore(Context context, PrivateApp app, String path, boolean isStrongLead) {
        Intent infoIntent = new Intent("android.intent.action.VIEW");
        if (!TextUtils.isEmpty(app.getPkg())) {
            infoIntent.setPackage(app.getPkg());
        }
        // Play Store intent, pinned to the store package and opened on the configured Play link,
        // so it resolves only where that store is installed.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(app.getGpLink()));
        List<ResolveInfo> gpResolveInfos = DensityUtils.queryActivities(context, intent);
        // When the store resolves, it is tried first, and a failure to start it falls through to
        // the direct download. The report's check field records which path ran ("gp" or
        // "download"). The event name depends on whether the call came from the strong lead.
        if (gpResolveInfos != null && gpResolveInfos.size() > 0) {
            try {
                context.startActivity(intent);
                // report
                ReporterFactory.getReporter().event(isStrongLead?"private_force_check":"private_rec_banner").put("type", "download").put("check", "gp").report();
            }catch (Exception e) {
                downloadPrivateApp(context, app, path);
                // report
                ReporterFactory.getReporter().event(isStrongLead?"private_force_check":"private_rec_banner").put("type", "download").put("check", "download").report();
            }
        } else {
            downloadPrivateApp(context, app, path);
            // report
            ReporterFactory.getReporter().event(isStrongLead?"private_force_check":"private_rec_banner").put("type", "download").put("check", "download").report();
        }
    }

    /**
     * Queues the app's download URL with the download manager and passes the caller's path label
     * in two argument slots. A URL that is empty or fails the web URL pattern is dropped without
     * any message.
     */
    private static void downloadPrivateApp(Context context, PrivateApp app, String path) {
        String downloadUrl = app.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl) || !Patterns.WEB_URL.matcher(downloadUrl).matches()) {
            return;
        }
        Object task = DownloadManager.getInstance().addDownload(app.getDownloadUrl(),
                app.getName(),
                app.getIcon(),
                path,
                "",
                "",
                path);
        // A null task is taken to mean the download already exists, so only a toast is shown; a
        // new task also opens the download page.
        if (task == null) {
            ToastUtil.show(context, R.string.download_exist);
        } else {
            ToastUtil.show(context, R.string.download_add);
            DownloadManager.openDownloadPage(context);
        }
    }

    public static boolean isWeakLead() {
        return getLeadState() == PrivateLeadState.WEAK;
    }

    public static boolean isStrongLead() {
        return getLeadState() == PrivateLeadState.STRONG;
    }

    public static boolean isLeadClosed() {
        return getLeadState() == PrivateLeadState.CLOSE;
    }

    public static boolean isPrivacyJumpEnabled() {
        return AdManager.getInstance().getSwitchConfig().getPrivacyJumpSwitch() == 1;
    }

    /**
     * True only when the app counts as installed and the lead is either strong, or weak with the
     * privacy jump switch at 1. For example, a weak lead with the jump switch at 0 gives false.
     */
    public static boolean shouldShowLeadGuide() {
        return isPrivateAppInstalled() && ( isStrongLead() || (isWeakLead() && isPrivacyJumpEnabled()));
    }

    public enum PrivateLeadState {
       CLOSE,  // 关闭引导
       WEAK,   // 弱引导
       STRONG  // 强引导
    }

    /**
     * Maps the switch value: 0 is CLOSE, 1 is WEAK, 2 is STRONG. Any other value, such as 5 or -1,
     * falls back to CLOSE, so unknown values turn the lead off.
     */
    public static PrivateLeadState getLeadState() {
        int privacyAppLeadSwitch = AdManager.getInstance().getSwitchConfig().getPrivacyAppLeadSwitch();
        if (privacyAppLeadSwitch == 0) {
            return PrivateLeadState.CLOSE;
        }else if (privacyAppLeadSwitch == 1) {
            return PrivateLeadState.WEAK;
        }else if (privacyAppLeadSwitch == 2) {
            return PrivateLeadState.STRONG;
        }
        return PrivateLeadState.CLOSE;
    }

    public static void showLeadDialog(final Context context, final String path) {
        if (getLeadState() == PrivateLeadState.CLOSE) {
            return;
        }
        // Once the app is installed and the dialog has been shown before, the file is sent
        // straight to the app without asking again.
        boolean hadInstall = isPrivateAppInstalled();
        if (hadInstall && PrefsUtils.getBoolean("private_app_hide_click", false)) {
            sendFileToPrivateApp(context, path);
            return;
        }
        // Returns early if the activity is no longer alive, since the dialog cannot be shown on
        // it.
        if (!ActivityUtils.isActivityAlive(context)) return;
        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(R.layout.private_app_lead_guide_dialog);
        final ImageView privateAppIcon = (ImageView) dialog.findViewById(R.id.private_app_icon);
        final TextView privateAppTitle = (TextView) dialog.findViewById(R.id.private_app_dialog_title);
        final TextView privateAppMsg = (TextView) dialog.findViewById(R.id.private_app_dialog_msg);
        final Button btn1 = (Button) dialog.findViewById(R.id.private_app_dialog_btn_1);  // 移动文件，或者 g 下载
        final ImageView close = (ImageView) dialog.findViewById(R.id.private_app_dialog_close);

        String name = getPrivateAppName();
        // Users with the app installed, or under a weak lead, see the move-file texts. Only a
        // strong lead with the app missing shows the hide texts, whose button leads to the
        // download.
        if (hadInstall || !isStrongLead()) {
            privateAppTitle.setText(context.getString(R.string.private_app_lead_installed_title, name));
            privateAppMsg.setText(context.getString(R.string.private_app_lead_installed_msg, name));
            btn1.setText(context.getString(R.string.private_app_lead_installed_check));

        } else {
            privateAppTitle.setText(context.getString(R.string.private_app_lead_hide_title));
            privateAppMsg.setText(context.getString(R.string.private_app_lead_hide_msg));
            btn1.setText(context.getString(R.string.private_app_lead_hide_check));
        }
        // Records that an installed user has seen the dialog, which makes the next call take the
        // direct-send shortcut above.
        if (hadInstall) {
            PrefsUtils.putBoolean("private_app_hide_click", true);
        }
        ImageLoader.getInstance().getLoader().loadImage(getPrivateAppIcon(), privateAppIcon, DisplayOptions.withPlaceholder(R.drawable.moment_guide_icon_privacy));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install state is checked again at click time, so an app installed while the
                // dialog was open gets the file instead of sending the user to the download.
                if (!isPrivateAppInstalled() && isStrongLead()) {
                    // g 下載頁面
                    gotoPrivateAppDownload(context, "privacy", true);
                    ReporterFactory.getReporter().event("private_move_upgrade").put("type", "click").put("from", "dialog").report();
                }else {
                    sendFileToPrivateApp(context, path);
                    ReporterFactory.getReporter().event("private_move_check").put("type", "click").put("from", "dialog").report();
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The width is the shorter screen side minus a dp_20 margin on each side; for a 1080x1920
        // screen with dp_20 as 40px, that gives 1000px. Reading the metrics casts the context to
        // Activity, so callers must pass an Activity or a ClassCastException follows.
        DisplayMetrics displayMetric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = displayMetric.widthPixels > displayMetric.heightPixels ? displayMetric.heightPixels : displayMetric.widthPixels;
        params.width -= context.getResources().getDimensionPixelOffset(R.dimen.dp_20)*2;

        // Liveness is checked again just before showing, after the setup above.
        if (!ActivityUtils.isActivityAlive(context)) return;
        dialog.show();
    }

    /**
     * Returns false when either the given key or the stored key is null. Otherwise the given key
     * is encrypted with the stored device id (an empty string when absent) and compared with the
     * stored value. If encryption yields an empty result, the raw key is compared instead.
     */
    public static boolean  verifyPrivacyKey(String key) {
        String imei = AppPrefs.getDeviceString("imei");
        String verifyKey = AppPrefs.getString("privacy_video_verify_key");
        if (key == null || verifyKey == null) {
            return false;
        }
        String newKey = CryptoUtils.encrypt(imei == null ? "" : imei, key);
        if (!TextUtils.isEmpty(newKey)) {
            return verifyKey.equals(newKey);
        }
        return verifyKey.equals(key);
    }

    /**
     * Empty string when no privacy app is configured.
     */
    public static String getPrivateAppIcon() {
        return AdManager.getInstance().getAppConfig().getPrivateApp() !=null ?
                AdManager.getInstance().getAppConfig().getPrivateApp().getIcon() :
                        "";
    }

    /**
     * Falls back to a fixed display name when the config has no privacy app, so the dialog text
     * still has a name to format.
     */
    public static String getPrivateAppName() {
        return AdManager.getInstance().getAppConfig().getPrivateApp() !=null ?
                AdManager.getInstance().getAppConfig().getPrivateApp().getName() :
                "Video Vault";
    }

    /**
     * Gates the debug-package attempts in the launch and send methods. It returns false, so those
     * calls go straight to the release package.
     */
    private static boolean isPrivateLeadDisabled() {
        return false;
    }
}
