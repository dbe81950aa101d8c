package com.lanreza.vidmate.manager.location;

import android.content.Context;
import android.text.TextUtils;

import com.lanreza.vidmate.common.AppPrefs;

import java.util.Arrays;
import java.util.Locale;

/**
 * The location (a country code) whose content the app shows: the user's choice stored under
 * "location", else the country of the start ("country"), else the device's. LOCATIONS are the
 * country codes, in the order of their English names.
 */
public class LocationManager {
    public static final String[] LOCATIONS;

    static {
        String[] codes = Locale.getISOCountries();
        Arrays.sort(codes, (a, b) -> name(a, Locale.ENGLISH).compareTo(name(b, Locale.ENGLISH)));
        LOCATIONS = codes;
    }

    private static String name(String code, Locale in) {
        return new Locale("", code).getDisplayCountry(in);
    }

    public static String getCurrentLocation() {
        String[] candidates = {AppPrefs.getString("location"), AppPrefs.getString("country"),
                Locale.getDefault().getCountry()};
        for (String candidate : candidates) {
            if (!TextUtils.isEmpty(candidate) && getLocationIndex(candidate) < LOCATIONS.length) {
                return candidate.toUpperCase(Locale.ROOT);
            }
        }
        return "US";
    }

    /** The index of a location in LOCATIONS, or LOCATIONS.length when it is not there. */
    public static int getLocationIndex(String location) {
        int i = 0;
        while (i < LOCATIONS.length && !LOCATIONS[i].equalsIgnoreCase(location)) {
            i++;
        }
        return i;
    }

    /** The names of LOCATIONS in the app's language, index for index. */
    public static String[] getLocationNames(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String[] names = new String[LOCATIONS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = name(LOCATIONS[i], locale);
        }
        return names;
    }

    public static void setLocation(Context context, String location) {
        AppPrefs.putString("location", location);
    }
}
