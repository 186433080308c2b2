package com.elnenor.videologlibs.config;

public enum StatConfig$VideoTime implements VlogConfigMarker {

    /**
     * 7S matches AppClick 17, and 10S to 180S match ids 19 to 24. 5S has no click id.
     */
    VIDEO_TIME_5S("5秒"),
    VIDEO_TIME_7S("7秒"),
    VIDEO_TIME_10S("10秒"),
    VIDEO_TIME_15S("15秒"),
    VIDEO_TIME_30S("30秒"),
    VIDEO_TIME_60S("60秒"),
    VIDEO_TIME_120S("120秒"),
    VIDEO_TIME_180S("180秒");
    private String m_value;

    StatConfig$VideoTime(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
