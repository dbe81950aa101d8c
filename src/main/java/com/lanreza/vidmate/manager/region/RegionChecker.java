package com.lanreza.vidmate.manager.region;

import java.util.Arrays;
import java.util.List;

/**
 * The regions where the first search shows its ad.
 */
public class RegionChecker {
    private static final List<String> SUPPORTED = Arrays.asList("IN", "ID", "PK", "BD", "NP");

    public static boolean isSupported(String location) {
        return location != null && SUPPORTED.contains(location.toUpperCase());
    }
}
