package com.lanreza.vidmate.utils;

import com.ixnobex.library.base.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the app's files.
 */
public class FileUtil {

    /**
     * Writes the text in UTF-8 in place of the file's content; false when it cannot be written.
     */
    public static boolean writeText(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error(e, "cannot write %s", file);
            return false;
        }
    }
}
