/*
 * aesKey is public, static and non-final, so any code may reassign it.
 */
package com.cmic.sso.config;

public final class CryptoConfig {
    public static String aesKey = "aes_key";
}
