/* Stand-in for the maker's core library (com.base.common), which no registry serves. */
package com.base.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * MD5, in lower-case hex, of size bytes of the file from offset; a size of 0 or less means to
     * the end. An unreadable file gives "".
     */
    public static String getMd5(File file, long offset, long size) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            long left = size > 0 ? size : in.length() - offset;
            in.seek(offset);
            byte[] buf = new byte[8192];
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                md5.update(buf, 0, n);
                left -= n;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
