package com.lanreza.vidmate.utils;

/**
 * Reads the counts that the services send as text.
 */
public class ViewCountFormatter {

    /**
     * The whole number in the text, or defaultValue for null or text that is not one.
     */
    public static int parseCount(String count, int defaultValue) {
        try {
            return Integer.parseInt(count.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * A count for a label: 1234 gives "1.2K", 5600000 "5.6M", 2000000000 "2B"; text that is not a
     * whole number comes back as it is.
     */
    public static String format(String count) {
        try {
            return format(Long.parseLong(count.trim()));
        } catch (RuntimeException e) {
            return count;
        }
    }

    public static String format(long n) {
        String[] units = {"B", "M", "K"};
        long[] sizes = {1000000000L, 1000000L, 1000L};
        for (int i = 0; i < units.length; i++) {
            if (n >= sizes[i]) {
                String s = String.format(java.util.Locale.US, "%.1f", n / (double) sizes[i]);
                if (i > 0 && s.equals("1000.0")) return "1" + units[i - 1];
                return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + units[i];
            }
        }
        return String.valueOf(n);
    }
}
