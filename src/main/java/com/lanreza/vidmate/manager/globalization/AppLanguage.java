package com.lanreza.vidmate.manager.globalization;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.ui.language.LanguageItem;
import com.lanreza.vidmate.ui.settings.SelectLanguageActivity;
import com.lanreza.vidmate.utils.LanguageManager;

/**
 * The language of the app's texts, the user's choice stored under "LanguageUser" (and "language",
 * which requests carry), shown by its own name; English when none is chosen.
 */
public class AppLanguage {
    public enum LanguageEnum {
        EN("en"), HI("hi"), TA("ta"), TE("te"), MR("mr"), BN("bn"), GU("gu"), KN("kn"), ML("ml");

        private final String code;

        LanguageEnum(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The language's name in itself. */
        public String getValue() {
            return LanguageManager.fromLanguage(code).getLocalName();
        }
    }

    /** The name of the chosen language in itself. */
    public static String getCurrentValue() {
        return LanguageManager.fromLanguage(AppPrefs.getString("LanguageUser")).getLocalName();
    }

    public static void openSelector(Activity activity) {
        SelectLanguageActivity.start(activity);
    }

    /** Stores the language and applies it to the app's texts. */
    public static void setLanguage(Activity activity, LanguageEnum language) {
        AppPrefs.put("LanguageUser", language.getCode());
        AppPrefs.put("language", language.getCode());
        LanguageItem item = LanguageManager.fromLanguage(language.getCode());
        Resources resources = activity.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(item.getLocale());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
