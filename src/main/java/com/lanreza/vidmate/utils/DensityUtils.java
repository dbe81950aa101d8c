package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanreza.vidmate.common.VidmateApplication;

import java.util.List;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The activities that answer the intent. */
    public static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static int queryActivityCount(Context context, Intent intent) {
        return queryActivities(context, intent).size();
    }

    /** This app's package. */
    public static String getPackageName() {
        return VidmateApplication.getAppContext().getPackageName();
    }

    /** The day of the time (milliseconds), as 2020-01-31. */
    public static String formatDate(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(time));
    }

    /** A rating out of 100 as stars out of 5, to a tenth. */
    public static float toRatingStars(int rating) {
        return Math.round(rating / 2f) / 10f;
    }

    /** Whether the text is a web address rather than words to search: a scheme, or a dotted host with no space. */
    public static boolean isUrl(String text) {
        String t = text.trim().toLowerCase(java.util.Locale.US);
        return t.matches("(https?|ftp)://\\S+") || t.matches("(www\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]{2,}(:\\d+)?(/\\S*)?");
    }

    /** Pixels to scaled pixels at the screen's font scale, rounded. */
    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The height of the system's status bar, 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
