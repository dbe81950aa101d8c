/* Stand-in for the maker's common library (com.base.lib), which no registry serves. */
package com.base.lib.common.utils;

import java.io.File;

public class FileUtils {
    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
