package com.elnenor.videologlibs.resource;

public enum Type$SUnit implements MillisecondProvider
{
    时{
        @Override
        public long getMillisecond(int v) {
            return v* 60*60*1000;
        }
    },
    分{
        @Override
        public long getMillisecond(int v) {
            return v* 60*1000;
        }
    },
    秒{
        @Override
        public long getMillisecond(int v) {
            return v* 1000;
        }
    },
    /**
     * Sample count at 44100 Hz to milliseconds, rounded: 44100 gives 1000, 22050 gives 500.
     */
    采样率{
        @Override
        public long getMillisecond(int v) {
            return Math.round((float) v*1.0f/44100.0f*1000.0f);
        }
    },
    ;
}
