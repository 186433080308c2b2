package com.elnenor.videologlibs.config;

/**
 * Shared on/off value. VlogVideoShooting uses it for countdown.
 */
public enum StatConfig$ConmmonSwicht implements VlogConfigMarker {
    OPEN("开"),
    CLOSE("关");
    private String m_value;

    StatConfig$ConmmonSwicht(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
