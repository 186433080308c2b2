package com.elnenor.videologlibs.config;

public enum StatConfig$VideoRatio implements VlogConfigMarker {

    VIDEO_RATIO_9_16("9:16"),
    VIDEO_RATIO_16_9("16:9"),
    VIDEO_RATIO_1_1("1:1"),
    /**
     * The label is 2.35:1, which is the same ratio as the name's 235_100, since 235/100 = 2.35.
     */
    VIDEO_RATIO_235_100("2.35:1"),
    VIDEO_RATIO_3_4("3:4");
    private String m_value;

    StatConfig$VideoRatio(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
