package com.lanreza.vidmate.utils;

import com.lanreza.vidmate.ui.language.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages that the app's content comes in; English is the default.
 */
public class LanguageManager {
    private static final String[][] LANGUAGES = {
            {"en", "English"}, {"hi", "हिन्दी"}, {"ta", "தமிழ்"}, {"te", "తెలుగు"}, {"mr", "मराठी"},
            {"bn", "বাংলা"}, {"gu", "ગુજરાતી"}, {"kn", "ಕನ್ನಡ"}, {"ml", "മലയാളം"},
    };

    public static List<LanguageItem> getLanguages() {
        List<LanguageItem> items = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            items.add(new LanguageItem(new Locale(language[0], "IN"), language[1], "ic_language_" + language[0]));
        }
        return items;
    }

    public static LanguageItem getDefaultItem() {
        return getLanguages().get(0);
    }

    /** The item of a language code, or null when the app does not offer it. */
    public static LanguageItem getItem(String language) {
        for (LanguageItem item : getLanguages()) {
            if (item.getLocale().getLanguage().equals(language)) {
                return item;
            }
        }
        return null;
    }

    /** The item of a language code, or the default one when the app does not offer it. */
    public static LanguageItem fromLanguage(String language) {
        LanguageItem item = getItem(language);
        return item != null ? item : getDefaultItem();
    }
}
