/*
 * getCode returns the same fixed string literal on every call; nothing varies.
 */
package com.cmic.sso.config;

public class ConstantHolder {
    public static String getCode() {
        return "234";

    }

}
