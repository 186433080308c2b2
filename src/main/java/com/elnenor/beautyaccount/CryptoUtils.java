package com.elnenor.beautyaccount;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The phone number cipher of the account protocol (the "...Encryption" endpoints): each digit d
 * becomes (k - d) mod 10, k being the next digit of the key stream (the MD5 of the key, byte by
 * byte mod 10); other characters stay. It is its own inverse, so the same call turns the number the
 * server sent back into the plain one. Null when the text or key is null.
 */
public class CryptoUtils {

    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        byte[] stream;
        try {
            stream = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                int k = (stream[i % stream.length] & 0xff) % 10;
                c = (char) ('0' + (k - (c - '0') + 10) % 10);
            }
            out.append(c);
        }
        return out.toString();
    }
}
