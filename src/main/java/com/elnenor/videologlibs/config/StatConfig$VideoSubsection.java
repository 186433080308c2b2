package com.elnenor.videologlibs.config;

public enum StatConfig$VideoSubsection implements VlogConfigMarker {
    SUSECTION_FREE("不限"),
    SUSECTION_2("2段"),
    SUSECTION_3("3段"),
    SUSECTION_4("4段"),
    SUSECTION_5("5段"),
    SUSECTION_6("6段"),
    /**
     * BY_MUSIC is labelled as following the music, unlike the fixed counts 2 to 6 and FREE.
     */
    SUSECTION_BY_MUSIC("跟随音乐");
    private String m_value;

    StatConfig$VideoSubsection(String value) {
        this.m_value = value;
    }


    public String GetValue() {
        return m_value;
    }
}
