/*
 * Computes the MD5 hex string of a text's UTF-8 bytes.
 */
package com.alrevia.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract public class MessageDigestUtils {

    /**
     * UTF-8文本的MD5，32位小写十六进制
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, and the mask drops sign extension, so byte 0xAB
                // (-85) gives 'a' then 'b', and 0x05 gives "05".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both exceptions are checked but cannot happen for MD5 and UTF-8, which every Java
            // platform provides.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
