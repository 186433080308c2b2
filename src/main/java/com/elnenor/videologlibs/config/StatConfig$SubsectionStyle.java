package com.elnenor.videologlibs.config;

/**
 * Matches AppClick 17 and 18: seven-second mode and segmented mode.
 */
public enum StatConfig$SubsectionStyle implements VlogConfigMarker {

    MODE_7S("7秒模式"),
    MODE_SECTION("分段模式");
    private String m_value;

    StatConfig$SubsectionStyle(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
