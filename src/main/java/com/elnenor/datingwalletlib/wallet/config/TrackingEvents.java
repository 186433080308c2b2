/*
 * Defines tracking codes plus analytics event names and property keys as static strings. The TRACK
 * codes form thirteen groups that share one prefix. Each group has a base TRACK_Ln ending in
 * "_Ln", and its members append "_F00", "_F01" and so on in unbroken order. For example,
 * TRACK_L2_F01 is TRACK_L2 followed by "_F01". Groups hold between two and six F codes.
 */
package com.elnenor.datingwalletlib.wallet.config;

public class TrackingEvents {


    /**
     * Largest group, with six codes, F00 through F05.
     */
    public static String TRACK_L1 = "P430_B01_M05_P07_L1";
    public static String TRACK_L1_F00 = "P430_B01_M05_P07_L1_F00";
    public static String TRACK_L1_F01 = "P430_B01_M05_P07_L1_F01";
    public static String TRACK_L1_F02 = "P430_B01_M05_P07_L1_F02";
    public static String TRACK_L1_F03 = "P430_B01_M05_P07_L1_F03";
    public static String TRACK_L1_F04 = "P430_B01_M05_P07_L1_F04";
    public static String TRACK_L1_F05 = "P430_B01_M05_P07_L1_F05";

    public static String TRACK_L2 = "P430_B01_M05_P07_L2";
    public static String TRACK_L2_F00 = "P430_B01_M05_P07_L2_F00";
    public static String TRACK_L2_F01 = "P430_B01_M05_P07_L2_F01";
    public static String TRACK_L2_F02 = "P430_B01_M05_P07_L2_F02";

    public static String TRACK_L3 = "P430_B01_M05_P07_L3";
    public static String TRACK_L3_F00 = "P430_B01_M05_P07_L3_F00";
    public static String TRACK_L3_F01 = "P430_B01_M05_P07_L3_F01";
    public static String TRACK_L3_F02 = "P430_B01_M05_P07_L3_F02";

    public static String TRACK_L4 = "P430_B01_M05_P07_L4";
    public static String TRACK_L4_F00 = "P430_B01_M05_P07_L4_F00";
    public static String TRACK_L4_F01 = "P430_B01_M05_P07_L4_F01";

    public static String TRACK_L5 = "P430_B01_M05_P07_L5";
    public static String TRACK_L5_F00 = "P430_B01_M05_P07_L5_F00";
    public static String TRACK_L5_F01 = "P430_B01_M05_P07_L5_F01";
    public static String TRACK_L5_F02 = "P430_B01_M05_P07_L5_F02";

    public static String TRACK_L6 = "P430_B01_M05_P07_L6";
    public static String TRACK_L6_F00 = "P430_B01_M05_P07_L6_F00";
    public static String TRACK_L6_F01 = "P430_B01_M05_P07_L6_F01";
    public static String TRACK_L6_F02 = "P430_B01_M05_P07_L6_F02";

    public static String TRACK_L7 = "P430_B01_M05_P07_L7";
    public static String TRACK_L7_F00 = "P430_B01_M05_P07_L7_F00";
    public static String TRACK_L7_F01 = "P430_B01_M05_P07_L7_F01";
    public static String TRACK_L7_F02 = "P430_B01_M05_P07_L7_F02";

    /**
     * Five codes, F00 through F04.
     */
    public static String TRACK_L8 = "P430_B01_M05_P07_L8";
    public static String TRACK_L8_F00 = "P430_B01_M05_P07_L8_F00";
    public static String TRACK_L8_F01 = "P430_B01_M05_P07_L8_F01";
    public static String TRACK_L8_F02 = "P430_B01_M05_P07_L8_F02";
    public static String TRACK_L8_F03 = "P430_B01_M05_P07_L8_F03";
    public static String TRACK_L8_F04 = "P430_B01_M05_P07_L8_F04";

    public static String TRACK_L9 = "P430_B01_M05_P07_L9";
    public static String TRACK_L9_F00 = "P430_B01_M05_P07_L9_F00";
    public static String TRACK_L9_F01 = "P430_B01_M05_P07_L9_F01";

    /**
     * Two-digit group numbers follow the same pattern, so this base ends in "_L10".
     */
    public static String TRACK_L10 = "P430_B01_M05_P07_L10";
    public static String TRACK_L10_F00 = "P430_B01_M05_P07_L10_F00";
    public static String TRACK_L10_F01 = "P430_B01_M05_P07_L10_F01";
    public static String TRACK_L10_F02 = "P430_B01_M05_P07_L10_F02";

    public static String TRACK_L11 = "P430_B01_M05_P07_L11";
    public static String TRACK_L11_F00 = "P430_B01_M05_P07_L11_F00";
    public static String TRACK_L11_F01 = "P430_B01_M05_P07_L11_F01";
    public static String TRACK_L11_F02 = "P430_B01_M05_P07_L11_F02";
    public static String TRACK_L11_F03 = "P430_B01_M05_P07_L11_F03";

    public static String TRACK_L12 = "P430_B01_M05_P07_L12";
    public static String TRACK_L12_F00 = "P430_B01_M05_P07_L12_F00";
    public static String TRACK_L12_F01 = "P430_B01_M05_P07_L12_F01";
    public static String TRACK_L12_F02 = "P430_B01_M05_P07_L12_F02";
    public static String TRACK_L12_F03 = "P430_B01_M05_P07_L12_F03";

    /**
     * Last group, with F00 and F01.
     */
    public static String TRACK_L13 = "P430_B01_M05_P07_L13";
    public static String TRACK_L13_F00 = "P430_B01_M05_P07_L13_F00";
    public static String TRACK_L13_F01 = "P430_B01_M05_P07_L13_F01";

    /**
     * Event names begin with "$", unlike the TRACK codes.
     */
    public static String VIEW_SCREEN_EVENT = "$AppViewScreen";
    public static String CLICK_EVENT = "$AppClick";

    /**
     * Type values that distinguish payment events from withdraw events.
     */
    public static String PAYMENT_TYPE = "payment";
    public static String WITHDRAW_TYPE = "withdraw";
    /**
     * Property keys, also "$"-prefixed, that go alongside VIEW_SCREEN_EVENT and CLICK_EVENT.
     */
    public static String SCREEN_NAME_KEY = "$screen_name";
    public static String ELEMENT_ID_KEY = "$element_id";

}
