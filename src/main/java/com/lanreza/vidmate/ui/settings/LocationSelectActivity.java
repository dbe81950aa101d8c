/*
 * Full-screen picker listing LocationManager.LOCATIONS in an indexed, fast-scrolling list, with
 * the stored location highlighted. A tap highlights the row and opens a restart dialog. Only the
 * dialog's right button saves the location and clears the locale, navigation, app and ad caches.
 * Cancelling or the left button moves the highlight back to the stored location. It slides in from
 * the bottom through start and slides out through onBackPressed.
 */
package com.lanreza.vidmate.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.manager.location.LocaleCacheManager;
import com.lanreza.vidmate.manager.location.LocationManager;
import com.lanreza.vidmate.pushmsg.fcm.FcmManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.cache.CacheHelper;
import com.lanreza.vidmate.widgets.IndexListView;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

public class LocationSelectActivity extends BaseSkinFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Last tapped location, null until the first tap; it is passed to the dialog and logged, not
     * saved by itself.
     */
    private String newLocation = null;
    private String oldLocation = null;
    private LocationAdapter adapter;

    /**
     * A null activity is ignored. The enter animation here pairs with the exit animation in
     * onBackPressed.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LocationSelectActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.alpha_hide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select_activity);
        Analytics.getInstance().trackEvent("setting_location");
        // Read once, so the analytics events report the location as it was when the screen opened.
        oldLocation = LocationManager.getCurrentLocation();
        int index = LocationManager.getLocationIndex(oldLocation);
        IndexListView lv = (IndexListView) findViewById(R.id.dlg_ilv);

        adapter = new LocationAdapter(this, lv, null);
        adapter.setSelectedIndex(index);
        lv.setAdapter(adapter);
        lv.setFastScrollEnabled(true);
        lv.setScrollerPaddingRight(0);
        lv.setOnItemClickListener(this);

        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        scrollToSelected(lv, index);
    }

    /**
     * An index equal to LOCATIONS.length is past the last row and maps to 0. Other indexes scroll
     * one row higher so the selected row is not at the very top: index 5 gives setSelection(4),
     * and index 0 stays 0.
     */
    private static void scrollToSelected(ListView lv, int position) {
        if (position == LocationManager.LOCATIONS.length) {
            position= 0;
        }
        lv.setSelection(position > 0 ? position - 1 : position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes LOCATIONS directly, so adapter rows must keep that array's
        // order.
        this.newLocation = LocationManager.LOCATIONS[position];
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();

        showRestartDialog(this, oldLocation, newLocation);

        // Logged on every tap, even when the dialog is later cancelled.
        Analytics.getInstance().trackEvent("settings", "action", "location",
                "old", this.oldLocation, "new", this.newLocation);
    }

    private void showRestartDialog(final Context context, final String oldLocation, final String newLocation) {
        if (context == null) return;
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.context = context;
        dialogBuilder.message = context.getString(R.string.setting_restart_tip);

        dialogBuilder.cancelable = true;
        dialogBuilder.canceledOnTouchOutside= true;
        dialogBuilder.negativeText = context.getString(R.string.g_cancel);
        dialogBuilder.positiveText = context.getString(R.string.setting_restart);
        // Because the dialog is cancelable, back or an outside touch lands here. It re-reads the
        // stored location instead of using oldLocation, so the highlight matches what is actually
        // saved.
        dialogBuilder.listener = new DialogClickListener() {
            @Override
            public void onCancel(DialogHandle dialogHandle) {
                adapter.setSelectedIndex(LocationManager.getLocationIndex(LocationManager.getCurrentLocation()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClick(DialogHandle dialogHandle, View v) {
                // The left button dismisses the dialog, highlights the stored location again and
                // logs "later". The right button applies the new location.
                if (v.getId() == R.id.pop_window_btn_left_id) {
                    dialogHandle.dismiss();
                    adapter.setSelectedIndex(LocationManager.getLocationIndex(LocationManager.getCurrentLocation()));
                    adapter.notifyDataSetChanged();
                    Analytics.getInstance().trackEvent("setting_location", "action", "later");
                } else if (v.getId() == R.id.pop_window_btn_right_id) {
                    dialogHandle.dismiss();
                    // The new location is saved before the caches are cleared and ads are
                    // reloaded, so anything reloaded afterwards reads the new value.
                    // HomeTabState.needsReload tells the home tabs to refresh.
                    PrefsUtils.put("key_language_showed", true);
                    HomeTabState.needsReload = true;
                    LocationManager.setLocation(context, newLocation);

                    LocaleCacheManager.getInstance().clear(context);
                    AppPrefs.putString("nav_last_update_time", "0");
                    CacheManager.clearCache();
                    CacheHelper.clear();
                    AdManager.getInstance().reload();

                    Analytics.getInstance().trackEvent("setting_location", "action", "restart",
                            "old", oldLocation, "new", newLocation);
                    // The activity stays open after this; only the back, close or cancel actions
                    // finish it.
                    FcmManager.refreshToken();
                    CacheManager.clearCache(context);
                }
            }
        };

        DialogFactory.show(dialogBuilder);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_show, R.anim.anim_bottom_out);
    }

    /**
     * The close icon and the cancel text both go through onBackPressed so the slide-out animation
     * plays.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close
            || view.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }
}
