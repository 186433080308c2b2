package com.elnenor.beautymusiclibs.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The states a row of the music list keeps.
 */
public class MusicAnnotation {

    /**
     * 0 idle, 1 playing, 2 resumed after a cut, 3 paused while cutting (-1: nothing restored).
     */
    @IntDef({-1, 0, 1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MusicPlayState {
    }

    /**
     * The cut wave: 0 closed, 1 opening, 2 closing, 3 open, 4 hidden (-1: nothing restored).
     */
    @IntDef({-1, 0, 1, 2, 3, 4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WaveShowState {
    }
}
