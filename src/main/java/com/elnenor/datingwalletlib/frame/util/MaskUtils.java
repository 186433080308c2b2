/*
 * Masks contact strings for display. Text with "@" is treated as an email and its local part is
 * shortened around four asterisks. Other text longer than 7 characters has its middle hidden. null
 * becomes "" and shorter text comes back unchanged.
 */
package com.elnenor.datingwalletlib.frame.util;

public class MaskUtils {
    /**
     * String替换特定字体为星号
     */
    public static String maskString(String str) {
        if (str == null) {
            return "";
        }
        int strLength;
        if (str.contains("@")) {
            // Splits at the first "@"; the domain part keeps the "@".
            strLength = str.indexOf("@");
            String mailboxStart = str.substring(0, strLength);
            String mailboxEnd = str.substring(strLength, str.length());
            str = maskEmailPart(mailboxStart.length(), mailboxStart, mailboxEnd);
        } else {
            strLength = str.length();
            if (strLength > 7) {
                String phoneStart=str.substring(0, 3);
                // Keeps the first 3 characters and those from index 7 on, with one asterisk per
                // character past 7. So "13812345678" becomes "138****5678" and "12345678" becomes
                // "123*8".
                for (int i = 0; i < strLength - 7; i++) {
                    phoneStart += "*";
                }
                String phoneEnd = str.substring(7, strLength);
                str = phoneStart + phoneEnd;
            }
        }
        return str;
    }

    private static String maskEmailPart(int mailboxStartLength, String mailboxStart, String mailboxEnd) {
        String shadowSymbol;
        if (mailboxStartLength <= 4) {
            if (mailboxStartLength < 1) {
                shadowSymbol="";
            }else{
                StringBuilder prefix = new StringBuilder().append(mailboxStart.substring(0, 1));
                shadowSymbol = prefix.append("****").toString();
            }
        } else {
            StringBuilder prefix = new StringBuilder().append(mailboxStart.substring(0, 3));
            StringBuilder middle = prefix.append("****");
            StringBuilder ending = middle.append(mailboxStart.substring(mailboxStartLength - 1, mailboxStartLength));
            shadowSymbol = ending.toString();
        }
        return shadowSymbol + mailboxEnd;
    }
}
