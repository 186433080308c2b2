package com.elnenor.videologlibs.config;

/**
 * Video shooting事件配置
 */
public enum StatConfig$CamerSwitch implements VlogConfigMarker {
    /**
     * Per their labels, CAMER_SWICHT_1 is the front camera and CAMER_SWICHT_2 the rear.
     */
    CAMER_SWICHT_1("前置"),
    CAMER_SWICHT_2("后置");
    private String m_value;

    StatConfig$CamerSwitch(String value) {
        this.m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
