/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry): file checks.
 */
package com.nonolive.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtils {
    /** Whether the file exists and its MD5, in hex, is md5 (in any case). */
    public static boolean checkMd5(String md5, String path) {
        if (md5 == null || path == null || !new File(path).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
