package com.elnenor.videologlibs.config;

/**
 * Matches AppClick 98 (random) and 99 (order).
 */
public enum StatConfig$VlogCutStyle implements VlogConfigMarker {

    RANDOM("随机剪辑"),
    ORDER("顺序剪辑");
    private String m_value;

    StatConfig$VlogCutStyle(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
