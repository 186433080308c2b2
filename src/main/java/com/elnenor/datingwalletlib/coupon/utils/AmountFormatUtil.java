package com.elnenor.datingwalletlib.coupon.utils;

import java.math.BigDecimal;

/** Shows a coupon amount without trailing zeros: "10.00" gives "10", "9.50" gives "9.5". */
public class AmountFormatUtil {

    public static String format(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
