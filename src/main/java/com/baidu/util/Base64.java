/*
 * Encodes and decodes Base64 with the A-Z, a-z, 0-9, '+', '/' alphabet and '=' padding. encode
 * turns each 3-byte group into 4 characters, adds a '\n' after every 76 encoded characters, pads
 * the final partial group and builds the String in the caller's charset. decode drops trailing
 * whitespace and '=', skips whitespace anywhere else, packs 6-bit values into 3 bytes per 4
 * symbols, then finishes a padded final group. decode returns null at the first byte outside the
 * alphabet.
 */
package com.baidu.util;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    /**
     * Indexed by a 6-bit value 0..63, so index 0 is 'A' and 63 is '/'.
     */
    private static final byte[] ALPHABET =
            {
                    (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
                    (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
                    (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
                    (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
                    (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
                    (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
                    (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
                    (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
                    (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
                    (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
                    (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
                    (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
                    (byte) '8', (byte) '9', (byte) '+', (byte) '/'
            };

    public static String encode(byte[] str, String charset) throws UnsupportedEncodingException {
        int str_len = str.length;

        // Room for 4/3 of the input, one newline per 76 characters and 3 spare bytes; 57 input
        // bytes give 76 + 1 + 3 = 80 slots for the 77 actually written.
        byte[] out = new byte[((str_len * 4 / 3) + (((str_len * 4 / 3) / 76) + 3))];

        int outLen = 0;
        int newlines = 0;
        // Input length rounded down to a multiple of 3, the part the main loop handles; 10 bytes
        // give 9, leaving one for the tail.
        int len2 = str_len - (str_len % 3);

        for (int i = 0; i < len2; i += 3) {
            // The four indices split 24 bits into 6-bit pieces, and & 0xff stops negative bytes
            // from sign-extending; "Man" (0x4D 0x61 0x6E) gives 19, 22, 5, 46, which is "TWFu".
            out[outLen++] = ALPHABET[(str[i] & 0xff) >> 2];
            out[outLen++] = ALPHABET[((str[i] & 3) << 4) | ((str[i + 1] & 0xff) >> 4)];
            out[outLen++] = ALPHABET[((str[i + 1] & 0xf) << 2) | ((str[i + 2] & 0xff) >> 6)];
            out[outLen++] = ALPHABET[str[i + 2] & 0x3f];

            // newlines counts the newlines written, so outLen - newlines counts encoded characters
            // only; an input of exactly 57 bytes ends with a newline.
            if ((outLen - newlines) % 76 == 0 && outLen != 0) {
                out[outLen++] = '\n';
                newlines++;
            }
        }
        // encode the remaining bytes when fewer than 3 are left
        switch (str_len % 3) {
            case 1:
                // One leftover byte gives two characters, the second with four zero low bits, then
                // "=="; a lone 0x4D gives 19 and 16, which is "TQ==".
                out[outLen++] = ALPHABET[(str[len2] & 0xff) >> 2];
                out[outLen++] = ALPHABET[(str[len2] & 3) << 4];
                out[outLen++] = '=';
                out[outLen++] = '=';
                break;

            case 2: {
                // Two leftover bytes (16 bits) give three characters, the last with two zero low
                // bits, then one '='.
                out[outLen++] = ALPHABET[(str[len2] & 0xff) >> 2];
                out[outLen++] = ALPHABET[((str[len2] & 3) << 4) | ((str[len2 + 1] & 0xff) >> 4)];
                out[outLen++] = ALPHABET[(str[len2 + 1] & 0xf) << 2];
                out[outLen++] = '=';
            }
        }

        // The charset only turns the ASCII output into a String; an unknown charset name throws
        // UnsupportedEncodingException.
        return new String(out, 0, outLen, charset);
    }

    public static byte[] decode(byte[] sd) {
        int len = sd.length;
        // An upper bound on the output length, taken before whitespace and padding are trimmed;
        // input shorter than 4 bytes returns an empty array without any validation.
        int len34 = (len / 4) * 3;
        if (len34 == 0) {
            return new byte[0];
        }
        byte[] dest = new byte[len34];
        int pad = 0;
        // Ignore trailing whitespace and count trailing "=" padding
        loop:
        while (len > 0) {
            switch (sd[len - 1]) {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    --len;
                    continue;
                case '=':
                    --len;
                    ++pad;
                    continue;
                default:
                    break loop;

            }
        }

        int outp = 0;
        int outb = 0;
        int shift = 0;
        for (int i = 0; i < len; ++i) {
            // Whitespace inside the data is skipped and does not advance shift, so only alphabet
            // symbols count toward a group.
            int c = sd[i];
            switch (c) {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    continue;
            }
            // Maps a symbol to its 6-bit value: 'a' gives c - ('a' - 26) = 26, and '0' gives 52.
            if (c >= 'A' && c <= 'Z') {
                c -= 'A';
            } else if (c >= 'a' && c <= 'z') {
                c -= 'a' - 26;
            } else if (c >= '0' && c <= '9') {
                c -= '0' - 52;
            } else if (c == '+') {
                c = 62;
            } else if (c == '/') {
                c = 63;
            } else {
                // Any other byte, including an '=' before the trailing run, makes the whole decode
                // return null.
                return null;
            }
            // outb keeps growing, but after every fourth symbol its low 24 bits hold exactly the
            // three bytes written below.
            outb = (byte) c | (outb << 6);
            if (shift % 4 == 3) {
                dest[outp++] = (byte) ((outb & 0xff0000) >> 16);
                dest[outp++] = (byte) ((outb & 0xff00) >> 8);
                dest[outp++] = (byte) (outb & 0xff);
            }
            ++shift;
        }

        if (pad > 0) {
            // Shifts the leftover symbols up to a full 24 bits: "TQ==" leaves 19 and 16, so (19 <<
            // 6 | 16) << 12 = 0x4D0000 and one byte, 0x4D, is written; a pad of 1 writes two
            // bytes.
            outb = outb << 6 * pad;
            dest[outp++] = (byte) ((outb & 0xff0000) >> 16);
            if (pad == 1) {
                dest[outp++] = (byte) ((outb & 0xff00) >> 8);
            }
        }

        // Trims dest to the bytes actually written, which padding and whitespace make fewer than
        // len34.
        byte[] real = new byte[outp];
        System.arraycopy(dest, 0, real, 0, outp);
        return real;
    }
}
