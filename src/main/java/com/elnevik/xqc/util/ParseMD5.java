/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex text, or null
 * if MD5 is unavailable.
 */
package com.elnevik.xqc.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class ParseMD5 {

    /**
     * 32位小写的MD5
     */
    public static String parseStrToMd5L32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops negative bytes from sign-extending, so byte -1 becomes 255 and
                // prints "ff". %02x pads 10 to "0a", which keeps the result at 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
