package com.elnenor.videologlibs.config;

public enum StatConfig$VideoTotalTime implements FloatValidator, VlogConfigMarker {
    /**
     * Both bounds are inclusive, so boundary values such as 10 or 60 pass two constants. Picking
     * the first match in values() order gives the lower range. Negative values and NaN match none.
     */
    VIDEO_TOTAL_TIME_0_10s("0-10s") {
        @Override
        public boolean check(float v) {
            return (v >= 0 && v <= 10);
        }
    },
    VIDEO_TOTAL_TIME_10_15s("10-15s") {
        @Override
        public boolean check(float v) {
            return (v >= 10 && v <= 15);
        }
    },
    VIDEO_TOTAL_TIME_15_30s("15-30s") {
        @Override
        public boolean check(float v) {
            return (v >= 15 && v <= 30);
        }
    },
    VIDEO_TOTAL_TIME_30_60s("30-60s") {
        @Override
        public boolean check(float v) {
            return (v >= 30 && v <= 60);
        }
    },
    VIDEO_TOTAL_TIME_60_120s("60-120s") {
        @Override
        public boolean check(float v) {
            return (v >= 60 && v <= 120);
        }
    },
    /**
     * There is no upper bound despite the label, so 200 passes.
     */
    VIDEO_TOTAL_TIME_120_180s("120-180s") {
        @Override
        public boolean check(float v) {
            return (v >= 120);
        }
    };
    private String m_value;

    public String GetValue() {
        return m_value;
    }
    StatConfig$VideoTotalTime(String value) {
        this.m_value = value;
    }


}
