/*
 * Formats amounts with two decimals, and turns zero, negatives and NaN into "0.00". DecimalFormat
 * built this way rounds half-even and uses the default locale's symbols.
 */
package com.elnenor.datingwalletlib.frame.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    public static String formatPrice(double mPrice){
        String strPrice;
        if (mPrice > 0) {
            if (mPrice < 1) {
                strPrice = new DecimalFormat("0.00").format(mPrice);
            } else {
                // Values of 1 and up get grouping, so 1234.5 gives "1,234.50". Values below 1 use
                // the "0.00" pattern to keep the leading zero, so 0.5 gives "0.50" rather than
                // ".50".
                strPrice = new DecimalFormat("#,###.00").format(mPrice);
            }
        } else {
            strPrice = "0.00";
        }

        return strPrice;
    }



    public static String formatTwoDecimals(double value){
        String strValue;
        if (value > 0) {
            strValue = new DecimalFormat("0.00").format(value);
        } else {
            strValue = "0.00";
        }
        return strValue;
    }

    /**
     * 将int类型三位以内加逗号分割数字
     * */
    public static String formatThousands(int number){
        // 1234567 gives "1,234,567"; negatives keep their sign.
        return new DecimalFormat("#,###").format(number);
    }
}
