package com.lanreza.vidmate.manager.country;

import android.app.Activity;
import android.widget.EditText;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.manager.location.LocationManager;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;

import java.util.Locale;

/**
 * The user's country, stored as "country" (the start shows India the language chooser), and the
 * location whose content the app shows.
 */
public class CountryManager {
    public static String getLocation() {
        return LocationManager.getCurrentLocation();
    }

    /** Asks for a country code; one that is given becomes the country, and the screen is made again. */
    public static void refresh(final Activity activity) {
        DialogBuilder builder = new DialogBuilder();
        builder.context = activity;
        builder.title = "Country";
        builder.hint = AppPrefs.getString("country");
        builder.negativeText = activity.getString(R.string.g_cancel);
        builder.positiveText = activity.getString(R.string.g_ok);
        builder.listener = (handle, view) -> {
            String code = ((EditText) handle.getView().findViewById(R.id.dlg_content_edt)).getText().toString().trim();
            handle.dismiss();
            if (view.getId() == R.id.pop_window_btn_right_id && !code.isEmpty()) {
                AppPrefs.putString("country", code.toUpperCase(Locale.ROOT));
                activity.recreate();
            }
        };
        DialogFactory.showInputDialog(builder);
    }
}
