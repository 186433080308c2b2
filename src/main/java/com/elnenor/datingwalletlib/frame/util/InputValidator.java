package com.elnenor.datingwalletlib.frame.util;

import java.util.regex.Pattern;

/** Checks of what a user types for a withdraw account and the real-name certification. */
public class InputValidator {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ENGLISH_NAME = Pattern.compile("^[A-Za-z]+([ .'-][A-Za-z]+)*$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** A mainland mobile number: 11 digits starting 13..19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Chinese characters, at least two, with "·" allowed between parts. */
    public static boolean isChineseName(String text) {
        return text != null && text.length() >= 2 && CHINESE_NAME.matcher(text).matches();
    }

    /** Latin letters in words joined by a space, dot, apostrophe or hyphen. */
    public static boolean isEnglishName(String text) {
        return text != null && ENGLISH_NAME.matcher(text).matches();
    }

    /** An 18-character resident ID whose last character is the check code of the first 17. */
    public static boolean isIdCardNumber(String text) {
        if (text == null || !ID_CARD.matcher(text).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(text.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
