/*
 * Defines the vidmate plugin, whose files live under the app's external files directory as
 * plugins/vidmate_<version>.jar. File names are turned back into versions so that older copies can
 * be found. Versions are compared numerically by major and minor part.
 */
package com.lanreza.vidmate.host.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class VidmatePluginSpec implements PluginSpec {
    /**
     * Replaces spaces, forward slashes and the platform separator with underscores, so a version
     * string cannot add path levels to the jar name.
     */
    private static String sanitize(String path) {
        return path.replaceAll(" ", "_").replace('/', '_').replace(File.separatorChar, '_');
    }

    private static String jarName(String version) {
        return sanitize("vidmate_" + version + ".jar");
    }

    @Override
    public String getFilePath(Context context, String version) {
        // Creates the plugins directory if needed as a side effect, so callers can write to the
        // returned path directly.
        String dir = context.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "plugins";

        File tdir = new File(dir);
        if (!tdir.exists()) {
            tdir.mkdirs();
        }

        dir += File.separator + jarName(version);
        return dir;
    }

    /**
     * Returns true when the file's embedded version is lower than version: vidmate_4.2100.jar
     * against 4.2300 gives true, while an equal version or an unrecognised name gives false.
     */
    @Override
    public boolean isNewer(String file, String version) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }

        String name = extractVersion(file);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return compareVersions(name, version) < 0;
    }

    // compares only the first two dot-separated parts; unparsable input counts as not older
    static int compareVersions(String nameVer, String version) {
        try {
            String[] nameParts = nameVer.split("\\.");
            String[] mainParts = version.split("\\.");
            // Example: 4.100 against 4.2200 gives -1 because 100 < 2200 as integers; equal
            // versions reach the else branch and give 1.
            if (Integer.valueOf(nameParts[0]) < Integer.valueOf(mainParts[0])) {
                return -1;
            } else if (Integer.valueOf(nameParts[0]).equals(Integer.valueOf(mainParts[0]))
                    && Integer.valueOf(nameParts[1]) < Integer.valueOf(mainParts[1])) {
                return -1;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Trace: vidmate_4.2300.jar.temp loses its 8-character prefix and .temp to give 4.2300.jar,
     * then its last four characters to give 4.2300. The dot-free digits must parse as an int;
     * otherwise an empty string is returned.
     */
    private String extractVersion(String name) {
        try {
            if (!name.startsWith("vidmate_")) {
                return "";
            }
            name = name.substring(8);
            name = name.replace(".temp", "");
            name = name.substring(0, name.length() - 4);
            String v = name.replace(".", "");
            Integer.valueOf(v);
            return name;
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public String getUrl() {
        return "https://update-service.example/api/dev/update/check";
    }

    @Override
    public String getName() {
        return "vidmate";
    }


}
