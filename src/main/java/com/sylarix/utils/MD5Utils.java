/*
 * Turns text into its lowercase hexadecimal MD5 digest, two characters per byte, using the UTF-8
 * bytes.
 */
package com.sylarix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /** The lowercase hex MD5 of the text's UTF-8 bytes. */
    public static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
