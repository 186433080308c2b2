package com.elnenor.datingwalletlib.frame.decimal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/** Money and bud amounts: exact two-decimal sums and the text forms the buds pages show. */
public class DecimalUtil {

    /** a + b, rounded half up to two decimals: 0.1 + 0.2 gives 0.3. */
    public static double add2(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** a - b, rounded half up to two decimals: 6.00 - 2.50 gives 3.5. */
    public static double subtract2(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Two decimals: 3.5 gives "3.50". */
    public static String formatMoney(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /** Up to two decimals without trailing zeros: 10.0 gives "10", 2.50 gives "2.5". */
    public static String formatTrimmed(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** The whole part: 12.9 gives "12". */
    public static String formatInteger(double value) {
        return String.valueOf((long) value);
    }
}
