/*
 * Computes an MD5 digest with the platform MessageDigest and renders it as 32 upper-case hex
 * characters, two per digest byte.
 */
package com.baidu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {
    /**
     * MD5 of the given bytes as an upper-case hex string.
     */
    public static String hexDigest(byte[] msg) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.reset();
            mdInst.update(msg);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuilder mdString = new StringBuilder();
            for (byte aMd : md) {
                // 0xFF & reads the byte as unsigned, so -1 gives "FF"; a single digit such as "A"
                // gets a leading zero, keeping two characters per byte.
                String md5HexString = Integer.toHexString(0xFF & aMd).toUpperCase();
                if (md5HexString.length() == 1) {
                    mdString.append("0");
                }
                mdString.append(md5HexString);
                mdString.append("");
            }
            return mdString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked instead of being
            // declared.
            throw new RuntimeException(e);
        }
    }
}
